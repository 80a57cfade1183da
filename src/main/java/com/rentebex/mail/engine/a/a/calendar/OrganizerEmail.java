/*
 * Holds the organizer's email address as a string element; parse wraps any non-null string without
 * checking its form, and fromElement reads the element's first child.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
Email address of the meeting organizer.
Tag: Organizer_Email
*/
public final class OrganizerEmail extends StringElement implements CalendarProperty {
    private OrganizerEmail(String organizerEmail) {
        super(organizerEmail);
    }

    public static OrganizerEmail parse(String organizerEmailString) {
        OrganizerEmail organizerEmail = null;
        if(organizerEmailString != null) {
            organizerEmail = new OrganizerEmail(organizerEmailString);
        }
        return organizerEmail;
    }

    /**
     * An element with no child nodes yields an instance wrapping "", and a first child that is not
     * a String fails the cast.
     */
    public static OrganizerEmail fromElement(org.kxml2.kdom.Element element) {
        String organizerEmail = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            organizerEmail = (String)element.getChild(0);
        }
        return parse(organizerEmail);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Organizer_Email";
    }
}
