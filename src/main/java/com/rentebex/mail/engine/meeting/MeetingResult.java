/*
 * Holds one "Result" of a meeting response, parsed from server XML into a status, the request
 * identifier it answers and the calendar item identifier.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/** The meeting results for one meeting. */
public final class MeetingResult extends ComplexElement implements ItemType {
    public final MeetingStatus status;
    public final RequestId requestId;
    public final CalendarId calendarId;

    /**
     * Private, so results come only from parse; each part is stored and added as a child in
     * status, request, calendar order.
     */
    private MeetingResult(MeetingStatus status, RequestId requestId, CalendarId calendarId) {
                            this.status = status;               addChild(status);
                                                  this.requestId = requestId;        addChild(requestId);
                                                                             this.calendarId = calendarId;        addChild(calendarId);
    }

    /**
     * Scans children by name and keeps the last one of each kind, so a repeated "Status" overrides
     * an earlier one. A missing child leaves its field null, and unknown names are ignored.
     */
    static MeetingResult parse(Element y) {
        MeetingStatus status = null;
        RequestId requestId = null;
        CalendarId calendarId = null;

        int n = y.getChildCount();
        for (int i = 0; i < n; ++i) {
            Element x = (Element) y.getChild(i);
            String name = x.getName();
            if (name.equals("ReqId")) {
                requestId = RequestId.parse(x);
            } else if (name.equals("Status")) {
                status = MeetingStatus.parse(x);
            } else if (name.equals("CalId")) {
                calendarId = CalendarId.parse(x);
            }
        }
        return new MeetingResult(status, requestId, calendarId);
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "Result"; }
}
