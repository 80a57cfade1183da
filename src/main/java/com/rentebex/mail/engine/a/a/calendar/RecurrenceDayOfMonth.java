/*
 * Validates and holds a recurrence day of month. parseForType accepts a value only for the MONTHLY
 * and YEARLY recurrence types and then calls parse, which allows 1 to 31 or 0x7F. fromElement
 * calls parse directly, so it skips the type check.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;

/**
For RecurrenceTypeProperty.MONTHLY and RecurrenceTypeProperty.YEARLY.
Specifies the day of the month for the recurrence pattern.
Use RecurrenceDayOfMonth.ALL_DAYS for last day of the month.
Valid values: (Valid days of the month) 1-31 | 127(last day of the month)
Tag: Recurrence_DayOfMonth
*/
public final class RecurrenceDayOfMonth extends IntegerProperty implements CalendarProperty {
    /**
     * parse returns this shared instance for 0x7F and a new instance for each day from 1 to 31, so
     * only the 0x7F case can be compared with ==.
     */
    public static final RecurrenceDayOfMonth ALL_DAYS = new RecurrenceDayOfMonth(0x7F); // last day of the month
    
    private RecurrenceDayOfMonth(int value) {
        super(value);
    }

    public static RecurrenceDayOfMonth parseForType(RecurrenceTypeProperty type, String recurrenceDayOfMonthString) {
        RecurrenceDayOfMonth recurrenceDayOfMonth = null;
        if(recurrenceDayOfMonthString != null) {
            // A null type or any other type is logged and gives null, even when the string is a
            // valid day.
            if((type == RecurrenceTypeProperty.MONTHLY) || (type == RecurrenceTypeProperty.YEARLY)) {
                recurrenceDayOfMonth = RecurrenceDayOfMonth.parse(recurrenceDayOfMonthString);
            } else {
                System.err.println("Invalid RecurrenceType: " + type);
            }
        }
        return recurrenceDayOfMonth;
    }

    static RecurrenceDayOfMonth parse(String recurrenceDayOfMonthString) {
        RecurrenceDayOfMonth recurrenceDayOfMonth = null;
        if(recurrenceDayOfMonthString != null) {
            try {
                int dayOfMonth = Integer.parseInt(recurrenceDayOfMonthString);
                // For example "15" gives a new instance holding 15 and "127" gives ALL_DAYS, while
                // "0", "32" and "126" fall outside both ranges and are logged.
                if(((dayOfMonth >= 1) && (dayOfMonth <= 31)) || (dayOfMonth == 0x7F)) {
                    recurrenceDayOfMonth = (dayOfMonth == 0x7F ? ALL_DAYS : new RecurrenceDayOfMonth(dayOfMonth));
                }
            } catch (NumberFormatException e) {}
            if(recurrenceDayOfMonth == null) {
                System.err.println("Invalid RecurrenceDayOfMonth: " + recurrenceDayOfMonthString);
            }
        }
        return recurrenceDayOfMonth;
    }

    public static RecurrenceDayOfMonth fromElement(org.kxml2.kdom.Element element) {
        String recurrenceDayOfMonth = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            recurrenceDayOfMonth = (String)element.getChild(0);
        }
        return parse(recurrenceDayOfMonth);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Recurrence_DayOfMonth";
    }
}
