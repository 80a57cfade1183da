/*
 * Describes a recurrence pattern as an element tagged Recurrence with eight optional children:
 * type, interval, occurrences, until, day of week, day of month, week of month and month of year.
 * fromNode reads them from a kXML element by their Recurrence_-prefixed names. The public
 * constructor stores each in a public final field and adds it as a child. No rule links the parts,
 * so a pattern may lack a type or carry both occurrences and until.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Recurrence extends ComplexElement implements PropertyDefaults {

    public final RecurrenceType type;
    public final RecurrenceInterval interval;
    public final RecurrenceOccurrences occurrences;
    public final RecurrenceUntilProperty until;
    public final RecurrenceDayOfWeekProperty dayOfWeek;
    public final RecurrenceDayOfMonthProperty dayOfMonth;
    public final RecurrenceWeekOfMonth weekOfMonth;
    public final RecurrenceMonthOfYear monthOfYear;

    /**
     * The parameter order (type, occurrences, interval, day of week, day of month, week of month,
     * month of year, until) differs from the child order. The child list puts interval before
     * occurrences and until right after them, while each field still keeps its own argument.
     */
    public Recurrence(RecurrenceType type,
                      RecurrenceOccurrences occurrences,
                      RecurrenceInterval interval,
                      RecurrenceDayOfWeekProperty dayOfWeek,
                      RecurrenceDayOfMonthProperty dayOfMonth,
                      RecurrenceWeekOfMonth weekOfMonth,
                      RecurrenceMonthOfYear      monthOfYear,
                      RecurrenceUntilProperty   until) {
        this.type = type;
        // Each argument is passed to addChild even when null.
        addChild(type);

        this.interval = interval;
        addChild(interval);

        this.occurrences = occurrences;
        addChild(occurrences);

        this.until = until;
        addChild(until);

        this.dayOfWeek = dayOfWeek;
        addChild(dayOfWeek);

        this.dayOfMonth = dayOfMonth;
        addChild(dayOfMonth);

        this.weekOfMonth = weekOfMonth;
        addChild(weekOfMonth);

        this.monthOfYear = monthOfYear;
        addChild(monthOfYear);
    }

    public static Recurrence fromNode(org.kxml2.kdom.Element recurrenceNode) {
        RecurrenceType type = null;
        RecurrenceOccurrences occurrences = null;
        RecurrenceInterval interval = null;
        RecurrenceDayOfWeekProperty dayOfWeek = null;
        RecurrenceDayOfMonthProperty dayOfMonth = null;
        RecurrenceWeekOfMonth weekOfMonth = null;
        RecurrenceMonthOfYear      monthOfYear = null;
        RecurrenceUntilProperty   until = null;

        int childCount = recurrenceNode.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Each child is cast to org.kxml2.kdom.Element; a child of another type throws ClassCastException.
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) recurrenceNode.getChild(i);

            String nodeName = node.getName();

            // Names must match exactly, including the Recurrence_ prefix; other children are
            // skipped, and a repeated name keeps its last value. A child whose text fails to
            // parse, such as Recurrence_Interval "x", leaves that part null.
            if (nodeName.equals("Recurrence_Type")) {
                type = RecurrenceType.fromNode(node);
            } else if (nodeName.equals("Recurrence_Occurrences")) {
                occurrences = RecurrenceOccurrences.fromNode(node);
            } else if (nodeName.equals("Recurrence_Interval")) {
                interval = RecurrenceInterval.fromNode(node);
            } else if (nodeName.equals("Recurrence_DayOfWeek")) {
                dayOfWeek = RecurrenceDayOfWeekProperty.fromNode(node);
            } else if (nodeName.equals("Recurrence_DayOfMonth")) {
                dayOfMonth = RecurrenceDayOfMonthProperty.fromNode(node);
            } else if (nodeName.equals("Recurrence_WeekOfMonth")) {
                weekOfMonth = RecurrenceWeekOfMonth.fromNode(node);
            } else if (nodeName.equals("Recurrence_MonthOfYear")) {
                monthOfYear = RecurrenceMonthOfYear.fromNode(node);
            } else if (nodeName.equals("Recurrence_Until")) {
                until = RecurrenceUntilProperty.fromNode(node);
            }
        }

        // Arguments follow constructor order, with occurrences second and until last.
        return new Recurrence(type, occurrences, interval, dayOfWeek, dayOfMonth, weekOfMonth, monthOfYear, until);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Recurrence";
    }
}
