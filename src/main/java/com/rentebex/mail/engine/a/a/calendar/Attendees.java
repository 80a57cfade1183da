package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

import java.util.Vector;

/**
List of Attendee elements that represent the attendees for the meeting request.
This element can contain up to 1000 Attendee elements.
Tag: Attendees
*/
public final class Attendees extends ComplexElement implements CalendarProperty {
    public final Attendee[] attendees;

    private Attendees(Attendee[] attendees) {
        this.attendees = attendees;
        addChildren(attendees);
    }

    /**
     * Returns null for a null array or for more than 1000 entries, so callers must check the
     * result.
     */
    public static Attendees create(Attendee[] attendees) {
        Attendees attendeesElement = null;
        if(attendees != null && attendees.length <= 1000) {
            attendeesElement = new Attendees(attendees);
        }
        return attendeesElement;
    }

    /**
     * Only children named Attendee are kept; other tags are skipped. Every child is cast to
     * org.kxml2.kdom.Element with no node-type check.
     */
    public static Attendees fromElement(org.kxml2.kdom.Element element) {
        Vector attendees = new Vector();
        Attendee attendee;
        int tagCount = element.getChildCount();
        for(int i = 0; i < tagCount; i++) {
            org.kxml2.kdom.Element tagElement = (org.kxml2.kdom.Element)element.getChild(i);
            if(tagElement.getName().equals("Attendee")) {
                attendee = Attendee.fromElement(tagElement);
                attendees.add(attendee);
            }
        }

        Attendee[] result = new Attendee[0];
        result = (Attendee[])attendees.toArray(result);
        // More than 1000 parsed attendees makes create return null, dropping the whole list.
        return create(result);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Attendees";
    }
}
