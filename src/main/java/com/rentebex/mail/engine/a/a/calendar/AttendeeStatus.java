/*
 * Maps the Attendee_Status code to one of five shared constants. parse accepts only 0, 2, 3, 4 and
 * 5, fromElement feeds it the element's first child, and appendTo leaves the tag out below V12_0.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

/**
Status code indicating the response this attendee has most recently sent.
Valid values: 0 | 2 | 3 | 4 | 5
    Value	Definition
    0 - Response unknown
    2 - Tentative
    3 - Accept
    4 - Decline
    5 - Not responded
Only written for ProtocolVersion.V12_0 and later.
Tag: Attendee_Status
*/
public final class AttendeeStatus extends EnumProperty implements CalendarProperty {
    /**
     * parse only ever hands out these shared instances or null, so a parsed status can be compared
     * to them with ==.
     */
    public static final AttendeeStatus RESPONSE_UNKNOWN = new AttendeeStatus(0, "Response unknown");
    public static final AttendeeStatus TENTATIVE = new AttendeeStatus(2, "Tentative");
    public static final AttendeeStatus ACCEPT = new AttendeeStatus(3, "Accept");
    public static final AttendeeStatus DECLINE = new AttendeeStatus(4, "Decline");
    public static final AttendeeStatus NOT_RESPONDED = new AttendeeStatus(5, "Not responded");

    private AttendeeStatus(int value, String description) {
        super(value, description);
    }

    public static AttendeeStatus parse(String attendeeStatusString) {
        AttendeeStatus attendeeStatus = null;
        if(attendeeStatusString != null) {
            try {
                // Code 1 has no case, so "1" falls through with attendeeStatus still null and is
                // reported as invalid, just like "abc" or "9".
                switch(Integer.parseInt(attendeeStatusString)) {
                case 0: attendeeStatus = RESPONSE_UNKNOWN;  break;
                case 2: attendeeStatus = TENTATIVE;         break;
                case 3: attendeeStatus = ACCEPT;            break;
                case 4: attendeeStatus = DECLINE;           break;
                case 5: attendeeStatus = NOT_RESPONDED;     break;
                }
            } catch (NumberFormatException e) {}
            if(attendeeStatus == null) {
                System.err.println("Invalid AttendeeStatus: " + attendeeStatusString);
            }
        }
        return attendeeStatus;
    }

    /**
     * An element with no children passes "", which parseInt rejects, so an empty tag is logged and
     * returns null.
     */
    public static AttendeeStatus fromElement(org.kxml2.kdom.Element element) {
        String attendeeStatus = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            attendeeStatus = (String)element.getChild(0);
        }
        return parse(attendeeStatus);
    }

    @Override
    public StringBuffer appendTo(StringBuffer doc, Namespace defaultNamespace, Namespace[] bxmlNamespace, ProtocolVersion version, ElementContext parent) {
        // Versions earlier than V12_0 get the buffer back untouched.
        return (version.compareTo(ProtocolVersion.V12_0) >= 0) ? super.appendTo(doc, defaultNamespace, bxmlNamespace, version, parent) : doc;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Attendee_Status";
    }
}
