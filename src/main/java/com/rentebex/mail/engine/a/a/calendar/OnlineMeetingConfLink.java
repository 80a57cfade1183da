/*
 * Holds the OnlineMeetingConfLink string. parse wraps any non-null string, fromElement reads the
 * element's first child, and appendTo writes the tag only for protocol version V14_1 and later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
Link to the online meeting conference.
Only written for ProtocolVersion.V14_1 and later.
Tag: OnlineMeetingConfLink
*/
public final class OnlineMeetingConfLink extends StringElement implements CalendarProperty {
    private OnlineMeetingConfLink(String value) {
        super(value);
    }

    public static OnlineMeetingConfLink parse(String onlineMeetingConfLinkString) {
        OnlineMeetingConfLink onlineMeetingConfLink = null;
        if(onlineMeetingConfLinkString != null) {
            onlineMeetingConfLink = new OnlineMeetingConfLink(onlineMeetingConfLinkString);
        }
        return onlineMeetingConfLink;
    }

    /**
     * No children gives "", so an empty tag still yields an instance rather than null.
     */
    public static OnlineMeetingConfLink fromElement(org.kxml2.kdom.Element element) {
        String onlineMeetingConfLink = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            onlineMeetingConfLink = (String)element.getChild(0);
        }
        return parse(onlineMeetingConfLink);
    }

    @Override
    public StringBuffer appendTo(StringBuffer doc, Namespace defaultNamespace, Namespace[] bxmlNamespace, ProtocolVersion version, ElementContext parent) {
        // compareTo >= 0 admits V14_1 itself, a later threshold than the V14_0 gate on
        // AppointmentReplyTime; for earlier versions the buffer comes back unchanged and the value
        // is dropped from the output.
        return (version.compareTo(ProtocolVersion.V14_1) >= 0) ? super.appendTo(doc, defaultNamespace, bxmlNamespace, version, parent) : doc;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "OnlineMeetingConfLink";
    }
}
