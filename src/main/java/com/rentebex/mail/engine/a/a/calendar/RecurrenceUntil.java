/*
 * Holds Recurrence_Until as a DateTimeProperty built from the raw string; parse rejects only null,
 * and fromElement reads the element's first child.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.DateTimeProperty;

/**
Specifies the upper bound of the series.
Tag: Recurrence_Until
*/
public final class RecurrenceUntil extends DateTimeProperty implements CalendarProperty {
    private RecurrenceUntil(String until) {
        super(until);
    }

    public static RecurrenceUntil parse(String untilString) {
        RecurrenceUntil until = null;
        if(untilString != null) {
            until = new RecurrenceUntil(untilString);
        }
        return until;
    }

    /**
     * An empty tag passes "" and still yields an instance; this class does not check the date text
     * itself.
     */
    public static RecurrenceUntil fromElement(org.kxml2.kdom.Element element) {
        String until = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            until = (String)element.getChild(0);
        }
        return parse(until);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Recurrence_Until";
    }
}
