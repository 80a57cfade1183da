/*
 * Models a task's recurrence pattern as a complex element whose children are eleven typed
 * sub-properties, each also kept in a public final field. create builds one from raw strings. It
 * requires a recurrence type and an interval and refuses an occurrence count combined with an end
 * time; each of these failures prints a message and returns null. parseParameter instead walks a
 * parsed element's children and builds one without those checks. Both paths end in the private
 * constructor, which stores each part and registers it as a child.
 */
package com.rentebex.mail.engine.calendar.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * This object defines the recurrence pattern. 
 */
public final class RecurrenceProperty extends ComplexElement
        implements TaskProperty {

    /**
     * Specifies the recurrence type.
     */
    public final RecurrenceType type;

    /**
     * The number of occurrences after which the occurrences are stopped.
     */
    public final RecurrenceOccurrencesProperty occurrences;

    /**
     * The interval between recurrences.
     */
    public final RecurrenceInterval interval;

    /**
     * The day of week when the occurrences generate.
     */
    public final RecurrenceDayOfWeekProperty dayOfWeek;

    /**
     * The day of month on which the occurrence generates.
     */
    public final RecurrenceDayOfMonth dayOfMonth;

    /**
     * Specifies the relative week of the month on which the occurrences
     * generate.
     */
    public final RecurrenceWeekOfMonthProperty weekOfMonth;

    /**
     * Indicates the month of the year on which the occurrences generate.
     */
    public final RecurrenceMonthOfYearProperty monthOfYear;

    /**
     * Defines the start time of the first occurrence in the recurring pattern.
     */
    public final RecurrenceStart start;

    /**
     * Defines the end time of the recurring pattern.
     */
    public final RecurrenceUntil until;

    /**
     * The dead occurrence setting of the recurrence.
     */
    public final RecurrenceDeadOccur deadOccur;

    /**
     * Indicates whether this recurrence is regenerating.
     */
    public final RecurrenceRegenerate regenerate;

    /**
     * Any argument may be null; parseParameter passes null for each child it did not find. The
     * addChild calls run in a fixed order, regenerate first and monthOfYear last, which differs
     * from the parameter order. Reordering them changes the order in which children are added.
     */
    private RecurrenceProperty(RecurrenceType t,
            RecurrenceOccurrencesProperty o,
            RecurrenceInterval i,
            RecurrenceDayOfWeekProperty d,
            RecurrenceDayOfMonth dm,
            RecurrenceWeekOfMonthProperty wm,
            RecurrenceMonthOfYearProperty my,
            RecurrenceStart s,
            RecurrenceUntil u,
            RecurrenceDeadOccur dk,
            RecurrenceRegenerate r) {
        regenerate = r;
        addChild(regenerate);

        deadOccur = dk;
        addChild(deadOccur);

        type = t;
        addChild(type);

        start = s;
        addChild(start);

        until = u;
        addChild(until);

        occurrences = o;
        addChild(occurrences);

        interval = i;
        addChild(interval);

        dayOfWeek = d;
        addChild(dayOfWeek);

        dayOfMonth = dm;
        addChild(dayOfMonth);

        weekOfMonth = wm;
        addChild(weekOfMonth);

        monthOfYear = my;
        addChild(monthOfYear);
    }

    /**
     * Each parameter is raw text for one part, converted by the matching parse or fromString
     * method. A part that fails to convert simply stays null, unless it is T or I.
     */
    public static RecurrenceProperty create(String T,
            String Oc,
            String I,
            String D,
            String DM,
            String WM,
            String MY,
            String S,
            String U,
            String DK,
            String R) {
        final RecurrenceType type = RecurrenceType.fromString(T);
        final RecurrenceInterval interval = RecurrenceInterval.fromString(I);

        // Type and interval are checked before anything else is parsed, so if either is missing,
        // null is returned without converting the other strings.
        if (type == null || interval == null) {
            System.err.println(
                    String.format("Required: RecurrenceType[%s], RecurrenceInterval[%s]", T, I));
            return null;
        }

        final RecurrenceOccurrencesProperty occurrences = RecurrenceOccurrencesProperty.parse(Oc);
        final RecurrenceDayOfWeekProperty dayOfWeek = RecurrenceDayOfWeekProperty.parse(D);
        final RecurrenceDayOfMonth dayOfMonth = RecurrenceDayOfMonth.fromString(DM);
        final RecurrenceWeekOfMonthProperty weekOfMonth = RecurrenceWeekOfMonthProperty.parse(WM);
        final RecurrenceMonthOfYearProperty monthOfYear = RecurrenceMonthOfYearProperty.parse(MY);

        final RecurrenceStart start = RecurrenceStart.fromString(S);
        final RecurrenceUntil until = RecurrenceUntil.fromString(U);
        final RecurrenceDeadOccur deadOccur = RecurrenceDeadOccur.fromString(DK);
        final RecurrenceRegenerate regenerate = RecurrenceRegenerate.fromString(R);

        // The check runs on parsed results, not on the raw strings. With Oc "10" and a U that
        // converts to a non-null value, null is returned. With Oc "ten", parse logs the error and
        // gives null, so the recurrence is built with until alone.
        if (occurrences != null && until != null) {
            System.err.println(
                    String.format("Exclusive: RecurrenceOccurrences[%s], RecurrenceUntil[%s]", Oc, U));
            return null;
        }

        return new RecurrenceProperty(type,
                occurrences,
                interval,
                dayOfWeek,
                dayOfMonth,
                weekOfMonth,
                monthOfYear,
                start,
                until,
                deadOccur,
                regenerate);
    }

    /**
     * Unlike create, this method requires no part and does not check occurrences against until.
     * The result can therefore lack a type or an interval, or hold both occurrences and until.
     */
    public static RecurrenceProperty parseParameter(final Element container) {
        final int count = container.getChildCount();

        RecurrenceType type = null;

        RecurrenceOccurrencesProperty occurrences = null;
        RecurrenceInterval interval = null;

        RecurrenceDayOfWeekProperty dayOfWeek = null;
        RecurrenceDayOfMonth dayOfMonth = null;

        RecurrenceWeekOfMonthProperty weekOfMonth = null;
        RecurrenceMonthOfYearProperty monthOfYear = null;

        RecurrenceStart start = null;
        RecurrenceUntil until = null;
        RecurrenceDeadOccur deadOccur = null;
        RecurrenceRegenerate regenerate = null;

        for (int i = 0; i < count; i++) {
            // Each child is cast to Element and dispatched on its name, which decides the field it
            // fills.
            final Element property = (Element) (container.getChild(i));
            final String propName = property.getName();

            // Names are compared exactly and case-sensitively. Unknown names are skipped, and a
            // repeated name overwrites the earlier value, so the last occurrence wins.
            if (propName.equals("RecurrenceType")) {
                type = RecurrenceType.fromProperty(property);
            } else if (propName.equals("RecurrenceOccurrences")) {
                // For the property classes in this package, a child whose text fails to parse
                // yields null here, the same as an absent child.
                occurrences = RecurrenceOccurrencesProperty.parseParameter(property);
            } else if (propName.equals("RecurrenceInterval")) {
                interval = RecurrenceInterval.fromProperty(property);
            } else if (propName.equals("RecurrenceDayOfWeek")) {
                dayOfWeek = RecurrenceDayOfWeekProperty.parseParameter(property);
            } else if (propName.equals("RecurrenceDayOfMonth")) {
                dayOfMonth = RecurrenceDayOfMonth.fromProperty(property);
            } else if (propName.equals("RecurrenceWeekOfMonth")) {
                weekOfMonth = RecurrenceWeekOfMonthProperty.parseParameter(property);
            } else if (propName.equals("RecurrenceMonthOfYear")) {
                monthOfYear = RecurrenceMonthOfYearProperty.parseParameter(property);
            } else if (propName.equals("RecurrenceStart")) {
                start = RecurrenceStart.fromProperty(property);
            } else if (propName.equals("RecurrenceUntil")) {
                until = RecurrenceUntil.fromProperty(property);
            } else if (propName.equals("RecurrenceDeadOccur")) {
                deadOccur = RecurrenceDeadOccur.fromProperty(property);
            } else if (propName.equals("RecurrenceRegenerate")) {
                regenerate = RecurrenceRegenerate.fromProperty(property);
            }
        }

        // The object is built even when every part is null, for example from an empty container.
        return new RecurrenceProperty(type,
                occurrences,
                interval,
                dayOfWeek,
                dayOfMonth,
                weekOfMonth,
                monthOfYear,
                start,
                until,
                deadOccur,
                regenerate);
    }

    @Override
    public Namespace getValueType() {
        return TASKS_CATEGORY;
    }

    @Override
    public String getName() {
        return "Recurrence";
    }
}
