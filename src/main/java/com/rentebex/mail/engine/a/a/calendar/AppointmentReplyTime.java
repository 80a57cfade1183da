/*
 * Wraps the AppointmentReplyTime calendar value. parse builds an instance from any non-null
 * string, fromElement reads the element's first child as that string, and appendTo writes the tag
 * only for protocol version V14_0 and later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.DateProperty;

/**
The date and time of the most recent response by this attendee.
Only written for ProtocolVersion.V14_0 and later.
Tag: AppointmentReplyTime
*/
public final class AppointmentReplyTime extends DateProperty implements CalendarProperty {
    private AppointmentReplyTime(String appointmentReplyTime) {
        super(appointmentReplyTime);
    }

    /**
     * No format check happens here; only a null string gives null, so every non-null input,
     * including "", yields an instance.
     */
    public static AppointmentReplyTime parse(String appointmentReplyTimeString) {
        AppointmentReplyTime appointmentReplyTime = null;
        if(appointmentReplyTimeString != null) {
            appointmentReplyTime = new AppointmentReplyTime(appointmentReplyTimeString);
        }
        return appointmentReplyTime;
    }

    /**
     * An element with no children falls back to "", so it produces an instance rather than null; a
     * first child that is not a String fails the cast.
     */
    public static AppointmentReplyTime fromElement(org.kxml2.kdom.Element element) {
        String appointmentReplyTime = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            appointmentReplyTime = (String)element.getChild(0);
        }
        return parse(appointmentReplyTime);
    }

    @Override
    public StringBuffer appendTo(StringBuffer doc, Namespace defaultNamespace, Namespace[] bxmlNamespace, ProtocolVersion version, ElementContext parent) {
        // compareTo >= 0 includes V14_0 itself; for older versions the buffer comes back
        // unchanged, so the element is left out without notice.
        return (version.compareTo(ProtocolVersion.V14_0) >= 0) ? super.appendTo(doc, defaultNamespace, bxmlNamespace, version, parent) : doc;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "AppointmentReplyTime";
    }
}
