/*
 * Holds the week-of-month number of a recurrence as an integer tagged Recurrence_WeekOfMonth, read
 * from a kXML element's first child.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceWeekOfMonth extends IntegerProperty implements PropertyDefaults {

    public RecurrenceWeekOfMonth(int p) {
        super(p);
    }

    /**
     * No range check is made, so any int such as "0" or "9" is kept. Null returns null silently,
     * and text that is not an int prints a message to standard error and returns null.
     */
    static RecurrenceWeekOfMonth parse(String p) {
        if (p != null) {
            try {
                return new RecurrenceWeekOfMonth(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                System.err.println("Invalid Recurrence_WeekOfMonth: " + p);
            }
        }

        return null;
    }

    public static RecurrenceWeekOfMonth fromNode(org.kxml2.kdom.Element node) {
        // An element with no children passes "", which fails to parse and gives null.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence_WeekOfMonth";
    }
}
