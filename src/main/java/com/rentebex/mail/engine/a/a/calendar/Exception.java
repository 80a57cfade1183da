/*
 * Models one exception to a recurring calendar item as a container of optional calendar children.
 * fromElement scans the child elements by tag name and builds the item with no required fields.
 * fromFields builds it from raw strings and refuses to do so without an Exception_StartTime. Both
 * paths end in the private constructor, which stores each value in a public final field and
 * registers it through addChild. Exceptions.fromElement calls fromElement once per Exception tag.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;

/**
Specifies information about a change to a recurring calendar item.
Tag: Exception
*/
public final class Exception extends ComplexElement implements CalendarProperty {
    /**
     * Any of these fields may be null: fromElement leaves a field null when its tag is absent, and
     * fromFields always leaves bodyTruncated, appointmentReplyTime and responseType null.
     */
    public final AllDayEvent allDayEvent;
    public final Body body;
    public final BodyTruncated bodyTruncated;
    /**
     * Holds whatever BodyElement.fromNode or BodyElement.fromTypeAndData returns; this class does
     * not parse it itself.
     */
    public final BodyElement date;
    public final BusyStatus busyStatus;
    public final Categories categories;
    public final DTStamp dtStamp;
    public final EndTime endTime;    
    public final ExceptionIsDeleted isDeleted;
    public final Location location;
    public final ExceptionStartTime exceptionStartTime;
    public final Sensitivity sensitivity;
    public final ReminderMinsBefore reminderMinsBefore;
    public final StartTime startTime;
    public final Subject subject;
    public final MeetingStatus meetingStatus;
    public final AppointmentReplyTime appointmentReplyTime;
    public final ResponseTypeProperty responseType;
    
    /**
     * The parameter order differs from both the field order and the addChild order below, so
     * callers must match arguments by position with care; bodyTruncated sits between body and
     * date.
     */
    private Exception(ExceptionIsDeleted isDeleted,
                      AllDayEvent allDayEvent,
                      Body body,
                      BodyTruncated bodyTruncated,
                      BodyElement date,
                      BusyStatus busyStatus,
                      Categories categories,
                      DTStamp dtStamp,
                      EndTime endTime,
                      ExceptionStartTime exceptionStartTime,
                      Location location,
                      Sensitivity sensitivity,
                      ReminderMinsBefore reminderMinsBefore,
                      StartTime startTime,
                      Subject subject,
                      MeetingStatus meetingStatus,
                      AppointmentReplyTime appointmentReplyTime,
                      ResponseTypeProperty responseType) {
        // Children are registered in the order of these addChild calls, starting with isDeleted,
        // dtStamp, startTime and subject, not in parameter order; place any new field's addChild
        // where it should appear.
        this.isDeleted = isDeleted;
        addChild(isDeleted);
        this.dtStamp = dtStamp;
        addChild(dtStamp);
        this.startTime = startTime;
        addChild(startTime);
        this.subject = subject;
        addChild(subject);
        this.location = location;
        addChild(location);
        this.endTime = endTime;
        addChild(endTime);
        this.bodyTruncated = bodyTruncated;
        addChild(bodyTruncated);
        this.body = body;
        addChild(body);
        this.date = date;
        addChild(date);
        this.categories = categories;
        addChild(categories);
        this.sensitivity = sensitivity;
        addChild(sensitivity);
        this.exceptionStartTime = exceptionStartTime;
        addChild(exceptionStartTime);
        this.busyStatus = busyStatus;
        addChild(busyStatus);
        this.allDayEvent = allDayEvent;
        addChild(allDayEvent);        
        this.reminderMinsBefore = reminderMinsBefore;
        addChild(reminderMinsBefore);
        this.meetingStatus = meetingStatus;
        addChild(meetingStatus);
        this.appointmentReplyTime = appointmentReplyTime;
        addChild(appointmentReplyTime);        
        this.responseType = responseType;
        addChild(responseType);
    }

    /**
     * categories arrives already built, while every other value is a string that is converted by
     * its own class below.
     */
    public static Exception fromFields(String isDeleted,
                                       String allDayEvent,
                                       String body,
                                       String date,
                                       String busyStatus,
                                       Categories categories,
                                       String dtStamp,
                                       String endTime,
                                       String exceptionStartTime,
                                       String location,
                                       String sensitivity,
                                       String reminderMinsBefore,
                                       String startTime,
                                       String subject,
                                       String meetingStatus) {
        ExceptionIsDeleted isDeletedValue = ExceptionIsDeleted.fromString(isDeleted);
        AllDayEvent allDayEventValue = AllDayEvent.fromString(allDayEvent);
        Body bodyValue = Body.fromString(body);
        // The body string is used twice, once for Body.fromString and once, together with date,
        // for BodyElement.fromTypeAndData.
        BodyElement dateValue = BodyElement.fromTypeAndData(date, body);
        BusyStatus busyStatusValue = BusyStatus.parse(busyStatus);
        DTStamp dtStampValue = DTStamp.fromString(dtStamp);
        EndTime endTimeValue = EndTime.parse(endTime);
        // ExceptionStartTime.parse returns null only for a null string, so the check below fails
        // only when the caller passes null; an empty string still passes.
        ExceptionStartTime exceptionStartTimeValue = ExceptionStartTime.parse(exceptionStartTime);
        Location locationValue = Location.fromString(location);
        Sensitivity sensitivityValue = Sensitivity.fromString(sensitivity);
        ReminderMinsBefore reminderValue = ReminderMinsBefore.fromString(reminderMinsBefore);
        StartTime startTimeValue = StartTime.fromString(startTime);
        Subject subjectValue = Subject.fromString(subject);
        MeetingStatus meetingStatusValue = MeetingStatus.parse(meetingStatus);
        // All conversions run before the required-field check, so invalid values such as a bad
        // busy or meeting status are logged even when the exception is then rejected.
        Exception exception = null;
        if(exceptionStartTimeValue != null) {
            exception = new Exception(isDeletedValue,
                                      allDayEventValue,
                                      bodyValue,
                                      null, /* bodyTruncatedValue */
                                      dateValue,
                                      busyStatusValue,
                                      categories,
                                      dtStampValue,
                                      endTimeValue,
                                      exceptionStartTimeValue,
                                      locationValue,
                                      sensitivityValue,
                                      reminderValue,
                                      startTimeValue,
                                      subjectValue,
                                      meetingStatusValue,
                                      null  /* appointmentReplyTimeValue */,
                                      null  /* responseTypeValue */);
        } else {
            // exceptionStartTimeValue is always null on this branch, so the message prints the
            // literal null.
            System.err.println(String.format("Required: ExceptionStartTime[%s]", exceptionStartTimeValue));
        }
        return exception;
    }

    /**
     * Unlike fromFields, this path does not require Exception_StartTime; an element lacking it
     * still yields an Exception with that field null, and the method never returns null.
     */
    public static Exception fromElement(org.kxml2.kdom.Element element) {
        ExceptionIsDeleted isDeleted = null;
        Subject subject = null;
        StartTime startTime = null;
        ReminderMinsBefore reminderMinsBefore = null;
        Sensitivity sensitivity = null;
        BodyElement date = null;
        Categories categories = null;
        BusyStatus busyStatus = null;
        Body body = null;
        BodyTruncated bodyTruncated = null;
        Location location = null;
        AllDayEvent allDayEvent = null;
        EndTime endTime = null;
        DTStamp dtStamp = null;
        ExceptionStartTime exceptionStartTime = null;
        MeetingStatus meetingStatus = null;
        AppointmentReplyTime appointmentReplyTime = null;
        org.kxml2.kdom.Element tagElement;
        String tagName;
        int tagCount = element.getChildCount();
        ResponseTypeProperty responseType = null;
        for(int i = 0; i < tagCount; i++) {
            // Every child is cast to Element with no node-type check; a text child throws
            // ClassCastException, which Exceptions.fromElement catches, and the whole list is then
            // discarded.
            tagElement = (org.kxml2.kdom.Element)element.getChild(i);
            tagName = tagElement.getName();
            // Each matching tag overwrites its variable, so when a tag repeats the last occurrence
            // wins; unrecognised tag names are ignored.
            if(tagName.equals("Exception_IsDeleted")) {
                isDeleted = ExceptionIsDeleted.fromElement(tagElement);
            } else if(tagName.equals("AllDayEvent")) {
                allDayEvent = AllDayEvent.fromElement(tagElement);
            } else if(BodyElement.isBodyNode(tagElement)) {
                date = BodyElement.fromNode(tagElement);
            } else if(tagName.equals("Body")) {
                body = Body.fromElement(tagElement);
            } else if(tagName.equals("BodyTruncated")) {
                bodyTruncated = BodyTruncated.fromElement(tagElement);
            } else if(tagName.equals("BusyStatus")) {
                busyStatus = BusyStatus.fromElement(tagElement);
            } else if(tagName.equals("Categories")) {
                categories = Categories.fromElement(tagElement);
            } else if(tagName.equals("DTStamp")) {
                dtStamp = DTStamp.fromElement(tagElement);
            } else if(tagName.equals("EndTime")) {
                endTime = EndTime.fromElement(tagElement);
            } else if(tagName.equals("Exception_StartTime")) {
                exceptionStartTime = ExceptionStartTime.fromElement(tagElement);
            } else if(tagName.equals("Location")) {
                location = Location.fromElement(tagElement);
            } else if(tagName.equals("Sensitivity")) {
                sensitivity = Sensitivity.fromElement(tagElement);
            } else if(tagName.equals("Reminder_MinsBefore")) {
                reminderMinsBefore = ReminderMinsBefore.fromElement(tagElement);
            } else if(tagName.equals("StartTime")) {
                startTime = StartTime.fromElement(tagElement);
            } else if(tagName.equals("Subject")) {
                subject = Subject.fromElement(tagElement);
            } else if(tagName.equals("MeetingStatus")) {
                meetingStatus = MeetingStatus.fromElement(tagElement);
            } else if(tagName.equals("AppointmentReplyTime")) {
                appointmentReplyTime = AppointmentReplyTime.fromElement(tagElement);
            } else if(tagName.equals("ResponseType")) {
                // ResponseType is the one tag read through fromNode rather than fromElement.
                responseType = ResponseTypeProperty.fromNode(tagElement);
            }
        }

        // Every parsed child is passed through here, including bodyTruncated, appointmentReplyTime
        // and responseType, which fromFields leaves null.
        return new Exception(isDeleted,
                             allDayEvent,
                             body,
                             bodyTruncated,
                             date,
                             busyStatus,
                             categories,
                             dtStamp,
                             endTime,
                             exceptionStartTime,
                             location,
                             sensitivity,
                             reminderMinsBefore,
                             startTime,
                             subject,
                             meetingStatus,
                             appointmentReplyTime,
                             responseType);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Exception";
    }
}
