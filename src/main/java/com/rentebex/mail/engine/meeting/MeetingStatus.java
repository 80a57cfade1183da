/*
 * Maps the numeric "Status" code of a meeting response to shared constants for codes 1 to 4, and
 * to a new generic instance for any other number.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/** The global status of meeting response. */
public final class MeetingStatus extends EnumProperty implements ItemType {
    public static final MeetingStatus SUCCESS =
            new MeetingStatus(1, "Success.");

    public static final MeetingStatus INVALID_REQUEST =
            new MeetingStatus(2, "Invalid meeting request.");

    public static final MeetingStatus MAILBOX_ERROR =
            new MeetingStatus(3, "An error occurred on the mailbox.");

    public static final MeetingStatus EXCHANGE_ERROR =
            new MeetingStatus(4, "Error occurred on Exchange server.");

    private MeetingStatus(int code, String displayString) {
        super(code, displayString);
    }

    /**
     * Parses the text as a decimal integer. For example "3" returns MAILBOX_ERROR, while "7"
     * builds a new status with code 7 labelled as a global error, so two calls with "7" give
     * distinct objects.
     */
    static MeetingStatus fromCode(String s) {
        try {
            if (s == null) {
                return null;
            }
            switch (Integer.parseInt(s)) {
                case 1:  return SUCCESS;
                case 2:  return INVALID_REQUEST;
                case 3:  return MAILBOX_ERROR;
                case 4:  return EXCHANGE_ERROR;
                default: return new MeetingStatus(
                                    Integer.parseInt(s), "Global error status.");
            }
        } catch (NumberFormatException e) {
            // Text that is not a number, including the empty string that parse passes for an empty
            // element, is printed to standard error and mapped to null.
            System.err.println("Unknown Status: " + s);
            return null;
        }
    }

    public static MeetingStatus parse(Element y) {
        return fromCode(y.getChildCount() > 0 ? (String) y.getChild(0) : "");
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "Status"; }
}
