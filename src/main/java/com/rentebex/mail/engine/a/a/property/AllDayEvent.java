/*
 * Turns a numeric string, or the text of a kXML element's first child, into a boolean property
 * tagged AllDayEvent; fromNode reads that text and hands it to parse.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllDayEvent extends BooleanProperty implements PropertyDefaults {

    private AllDayEvent(boolean b) {
        super(b);
    }

    /**
     * Any integer other than zero gives true, so "0" gives false and "1" or "-2" give true. Null
     * returns null with no message, while "" or "yes" print a message to standard error and also
     * return null.
     */
    public static AllDayEvent parse(String r) {
        if (r != null) {
            try {
                return new AllDayEvent(Integer.parseInt(r) != 0);
            } catch (NumberFormatException e) {
                System.err.println("Invalid AllDayEvent: " + r);
            }
        }

        return null;
    }

    public static AllDayEvent fromNode(org.kxml2.kdom.Element node) {
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "AllDayEvent";
    }
}
