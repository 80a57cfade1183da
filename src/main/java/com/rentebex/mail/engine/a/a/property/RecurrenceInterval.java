/*
 * Holds the integer interval of a recurrence, tagged Recurrence_Interval and parsed from a kXML
 * element's first child.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceInterval extends IntegerProperty implements PropertyDefaults {

    public RecurrenceInterval(int p) {
        super(p);
    }

    /**
     * Package-private. "2" gives 2 and null gives null quietly, while "" or "two" print a message
     * to standard error and give null. Integer.parseInt accepts a sign, so "-1" is kept as -1.
     */
    static RecurrenceInterval parse(String p) {
        if (p != null) {
            try {
                return new RecurrenceInterval(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                System.err.println("Invalid Recurrence_Interval: " + p);
            }
        }

        return null;
    }

    public static RecurrenceInterval fromNode(org.kxml2.kdom.Element param) {
        // An element without children yields "", and so a null result.
        String v = param.getChildCount() > 0 ? (String) param.getChild(0) : "";
        return parse(v);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence_Interval";
    }
}
