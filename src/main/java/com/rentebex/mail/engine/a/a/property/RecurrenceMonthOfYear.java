/*
 * Holds the month-of-year number of a recurrence as an integer tagged Recurrence_MonthOfYear, read
 * from a kXML element's first child.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceMonthOfYear extends IntegerProperty implements PropertyDefaults {

    public RecurrenceMonthOfYear(int p) {
        super(p);
    }

    /**
     * No range check is made: "12" gives 12, and "0" or "13" are kept just the same. Null returns
     * null silently, and non-numeric text prints a message and returns null.
     */
    static RecurrenceMonthOfYear parse(String p) {
        if (p != null) {
            try {
                return new RecurrenceMonthOfYear(Integer.parseInt(p));
            } catch (NumberFormatException e) {
                System.err.println("Invalid Recurrence_MonthOfYear: " + p);
            }
        }

        return null;
    }

    public static RecurrenceMonthOfYear fromNode(org.kxml2.kdom.Element node) {
        // An element with no children passes "", which fails to parse and gives null.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence_MonthOfYear";
    }
}
