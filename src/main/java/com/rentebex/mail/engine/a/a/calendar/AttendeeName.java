/*
 * Holds an attendee's name as a calendar string element, built by parse from any non-null string
 * or by fromElement from the element's first child.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
Name of the attendee.
Tag: Attendee_Name
*/
public final class AttendeeName extends StringElement implements CalendarProperty {
    private AttendeeName(String attendeeName) {
        super(attendeeName);
    }

    public static AttendeeName parse(String attendeeNameString) {
        AttendeeName attendeeName = null;
        if(attendeeNameString != null) {
            attendeeName = new AttendeeName(attendeeNameString);
        }
        return attendeeName;
    }

    /**
     * With no child nodes the name becomes "", so an empty tag yields an instance holding an empty
     * string, not null.
     */
    public static AttendeeName fromElement(org.kxml2.kdom.Element element) {
        String attendeeName = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            attendeeName = (String)element.getChild(0);
        }
        return parse(attendeeName);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Attendee_Name";
    }
}
