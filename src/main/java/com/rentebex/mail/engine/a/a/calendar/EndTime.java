/*
 * Holds the EndTime value as a DateProperty built from the raw string. parse rejects only null,
 * fromElement reads the element's first child, and Exception.fromFields also uses parse.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.DateProperty;

/**
Specifies the end time of an event.
Tag: EndTime
*/
public final class EndTime extends DateProperty implements CalendarProperty {
    private EndTime(String endTime) {
        super(endTime);
    }

    public static EndTime parse(String endTimeString) {
        EndTime endTime = null;
        if(endTimeString != null) {
            endTime = new EndTime(endTimeString);
        }
        return endTime;
    }

    /**
     * With no child nodes the string is "", so an empty tag still yields an instance; this class
     * does not check the date text.
     */
    public static EndTime fromElement(org.kxml2.kdom.Element element) {
        String endTime = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            endTime = (String)element.getChild(0);
        }
        return parse(endTime);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "EndTime";
    }
}
