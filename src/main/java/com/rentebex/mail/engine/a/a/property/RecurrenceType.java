/*
 * Maps numeric recurrence type codes to six shared RecurrenceType constants tagged
 * Recurrence_Type. A string, or a kXML element's first child, is parsed as an int and looked up in
 * fromCode.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RecurrenceType extends EnumProperty implements PropertyDefaults {

    /**
     * The constants use codes 0, 1, 2, 3, 5 and 6, with none for 4. Because fromCode returns these
     * shared instances, results can be compared by identity.
     */
    public static final RecurrenceType   daily = new RecurrenceType( 0, "Recurs daily");

    public static final RecurrenceType weekly = new RecurrenceType( 1, "Recurs weekly");

    public static final RecurrenceType monthly = new RecurrenceType( 2, "Recurs monthly");

    public static final RecurrenceType monthlyOnNthDay = new RecurrenceType( 3, "Recurs monthly on the nth day");

    public static final RecurrenceType  yearly = new RecurrenceType( 5, "Recurs yearly");

    public static final RecurrenceType yearlyOnNthDay = new RecurrenceType(6, "Recurs yearly on the nth day");

    private RecurrenceType(int code, String str) {
        super(code, str);
    }

    /**
     * Returns one of the constants for a listed code; any other code, such as 4 or 7, prints
     * "Unknown Type" with the number and returns null.
     */
    private static RecurrenceType fromCode(int type) {
        RecurrenceType result;

        switch (type) {
            case 0:
                result = daily;
                break;
            case 1:
                result = weekly;
                break;
            case 2:
                result = monthly;
                break;
            case 3:
                result = monthlyOnNthDay;
                break;
            case 5:
                result = yearly;
                break;
            case 6:
                result = yearlyOnNthDay;
                break;
            default:
                System.err.println("Unknown Type: " + type);
                result = null;
                break;
        }

        return result;
    }

    /**
     * Every failure ends in null. "5" gives yearly, "4" reaches fromCode's default, and "x" or ""
     * throw NumberFormatException here. A null string also lands here, since Integer.parseInt
     * throws NumberFormatException for null.
     */
    public static RecurrenceType parse(String p) {
        RecurrenceType result;

        try {
            result = fromCode(Integer.parseInt(p));
        } catch (NumberFormatException e) {
            System.err.println("Unknown Type: " + p);
            result = null;
        }

        return result;
    }

    public static RecurrenceType fromNode(org.kxml2.kdom.Element node) {
        // No children passes "", which is reported as an unknown type and gives null.
        return parse(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence_Type";
    }
}
