/*
 * Maps the MeetingStatus code to one of five shared constants. parse accepts only 0, 1, 3, 5 and
 * 7, fromElement passes it the element's first child, and Exception uses both for its
 * meetingStatus field.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

/**
Meeting status of the calendar item.
Value	Definition
0 - Is not a meeting.
1 - Is a meeting.
3 - Is a meeting and was received.
5 - Is a meeting and is canceled.
7 - Is a meeting, is canceled, and was received.
Tag: MeetingStatus
*/
public final class MeetingStatus extends EnumProperty implements CalendarProperty {
    /**
     * parse returns only these instances or null, so a parsed status can be compared with ==.
     */
    public static final MeetingStatus NOT_A_MEETING = new MeetingStatus(0, "Is not a meeting.");
    public static final MeetingStatus IS_MEETING = new MeetingStatus(1, "Is a meeting.");
    public static final MeetingStatus MEETING_RECEIVED = new MeetingStatus(3, "Meeting received.");
    public static final MeetingStatus MEETING_CANCELED = new MeetingStatus(5, "Meeting is canceled.");
    public static final MeetingStatus MEETING_CANCELED_AND_RECEIVED = new MeetingStatus(7, "Meeting is canceled and received.");

    private MeetingStatus(int value, String description) {
        super(value, description);
    }

    public static MeetingStatus parse(String meetingStatusString) {
        MeetingStatus meetingStatus = null;
        if(meetingStatusString != null) {
            try {
                // The codes 2, 4 and 6 and anything above 7 have no case, so they leave
                // meetingStatus null and reach the invalid-value log below, as does a non-numeric
                // string.
                switch(Integer.parseInt(meetingStatusString)) {
                case 0: meetingStatus = NOT_A_MEETING;                  break;
                case 1: meetingStatus = IS_MEETING;                     break;
                case 3: meetingStatus = MEETING_RECEIVED;               break;
                case 5: meetingStatus = MEETING_CANCELED;               break;
                case 7: meetingStatus = MEETING_CANCELED_AND_RECEIVED;  break;
                }
            } catch (NumberFormatException e) {}
            if(meetingStatus == null) {
                System.err.println("Invalid MeetingStatus: " + meetingStatusString);
            }
        }
        return meetingStatus;
    }

    /**
     * An empty tag yields "", which parseInt rejects, so the result is null with a log line.
     */
    public static MeetingStatus fromElement(org.kxml2.kdom.Element element) {
        String meetingStatus = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            meetingStatus = (String)element.getChild(0);
        }
        return parse(meetingStatus);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "MeetingStatus";
    }
}
