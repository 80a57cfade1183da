/*
 * Maps a recurrence week of month onto five shared constants. parseForType accepts a value only
 * for MONTHLY_ON_NTH_DAY and YEARLY_ON_NTH_DAY and then calls parse, which accepts 1 to 5.
 * fromElement calls parse directly and so skips the type check.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

/**
For RecurrenceTypeProperty.MONTHLY_ON_NTH_DAY and RecurrenceTypeProperty.YEARLY_ON_NTH_DAY.
Specifies the week of the month for the pattern.
Value	Definition
1 - 1st week of month.
2 - 2nd week of month.
3 - 3rd week of month.
4 - 4th week of month.
5 - Last week of month.
Tag: Recurrence_WeekOfMonth
*/
public final class RecurrenceWeekOfMonth extends EnumProperty implements CalendarProperty {
    /**
     * parse hands out only these shared instances or null, so a parsed week can be compared with
     * ==; LAST_WEEK holds code 5.
     */
    public static final RecurrenceWeekOfMonth FIRST_WEEK = new RecurrenceWeekOfMonth(1, "1st Week of Month");
    public static final RecurrenceWeekOfMonth SECOND_WEEK = new RecurrenceWeekOfMonth(2, "2nd Week of Month");  
    public static final RecurrenceWeekOfMonth THIRD_WEEK = new RecurrenceWeekOfMonth(3, "3rd Week of Month");
    public static final RecurrenceWeekOfMonth FOURTH_WEEK = new RecurrenceWeekOfMonth(4, "4th Week of Month");
    public static final RecurrenceWeekOfMonth LAST_WEEK = new RecurrenceWeekOfMonth(5, "last Week of Month");  
    
    private RecurrenceWeekOfMonth(int value, String description) {
        super(value, description);
    }

    /**
     * For example MONTHLY_ON_NTH_DAY with "2" gives SECOND_WEEK, MONTHLY with "2" logs the type
     * and gives null, and a null string gives null with no log at all.
     */
    public static RecurrenceWeekOfMonth parseForType(RecurrenceTypeProperty type, String recurrenceWeekOfMonthString) {
        RecurrenceWeekOfMonth recurrenceWeekOfMonth = null;
        if(recurrenceWeekOfMonthString != null) {
            if((type == RecurrenceTypeProperty.MONTHLY_ON_NTH_DAY) || (type == RecurrenceTypeProperty.YEARLY_ON_NTH_DAY)) {
                recurrenceWeekOfMonth = RecurrenceWeekOfMonth.parse(recurrenceWeekOfMonthString);
            } else {
                System.err.println("Invalid RecurrenceType: " + type);
            }
        }
        return recurrenceWeekOfMonth;
    }

    /**
     * This method is package-private, so outside this package only parseForType and fromElement
     * reach it.
     */
    static RecurrenceWeekOfMonth parse(String recurrenceWeekOfMonthString) {
        RecurrenceWeekOfMonth recurrenceWeekOfMonth = null;
        if(recurrenceWeekOfMonthString != null) {
            try {
                // Only 1 to 5 have cases; "0" or "6" leave the result null and are logged, as is
                // any non-numeric string.
                switch(Integer.parseInt(recurrenceWeekOfMonthString)) {
                case 1: recurrenceWeekOfMonth = FIRST_WEEK;     break;
                case 2: recurrenceWeekOfMonth = SECOND_WEEK;    break;
                case 3: recurrenceWeekOfMonth = THIRD_WEEK;     break;
                case 4: recurrenceWeekOfMonth = FOURTH_WEEK;    break;
                case 5: recurrenceWeekOfMonth = LAST_WEEK;      break;
                }
            } catch (NumberFormatException e) {}
            if(recurrenceWeekOfMonth == null) {
                System.err.println("Invalid RecurrenceWeekOfMonth: " + recurrenceWeekOfMonthString);
            }
        }
        return recurrenceWeekOfMonth;
    }

    /**
     * An empty tag passes "", which parseInt rejects, so the result is null after a log line.
     */
    public static RecurrenceWeekOfMonth fromElement(org.kxml2.kdom.Element element) {
        String recurrenceWeekOfMonth = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            recurrenceWeekOfMonth = (String)element.getChild(0);
        }
        return parse(recurrenceWeekOfMonth);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Recurrence_WeekOfMonth";
    }
}
