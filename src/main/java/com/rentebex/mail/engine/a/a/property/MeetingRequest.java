/*
 * Gathers the parts of a meeting request into one element tagged MeetingRequest: times, location,
 * organizer, reminder, recurrence data, sensitivity, busy status, time zone, object id and
 * categories. fromNode walks the children of a kXML element, hands each recognised child to the
 * matching type's fromNode, and passes the results to the private constructor. The constructor
 * keeps each result in a public final field and registers it with addChild. Nothing here checks
 * how the values combine, so any field may be null when its child is absent or fails to parse.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class MeetingRequest extends ComplexElement implements PropertyDefaults {

    public final AllDayEvent allDayEvent;
    public final StartTimeProperty startTime;
    public final DtStampProperty dtStamp;
    public final EndTimeProperty endTime;
    public final InstanceTypeProperty instanceType;

    public final Location location;
    public final Organizer organizer;
    public final RecurrenceId recurrenceId;

    public final ReminderProperty reminder;
    public final ResponseRequested responseRequested;
    public final RecurrencesProperty recurrences;

    public final SensitivityProperty sensitivity;
    public final BusyStatusProperty busyStatus;
    public final TimeZoneProperty timeZone;

    public final GlobalObjIdProperty globalObjId;
    public final CategoriesProperty categories;

    /**
     * Parameters arrive with recurrences last, but it is added to the child list right after
     * responseRequested. Every argument is passed to addChild, null or not.
     */
    private MeetingRequest(AllDayEvent allDayEvent,
                           StartTimeProperty startTime,
                           DtStampProperty dtStamp,
                           EndTimeProperty endTime,
                           InstanceTypeProperty instanceType,
                           Location location,
                           Organizer organizer,
                           RecurrenceId recurrenceId,
                           ReminderProperty reminder,
                           ResponseRequested responseRequested,
                           SensitivityProperty sensitivity,
                           BusyStatusProperty busyStatus,
                           TimeZoneProperty timeZone,
                           GlobalObjIdProperty globalObjId,
                           CategoriesProperty categories,
                           RecurrencesProperty recurrences) {
        this.allDayEvent = allDayEvent;
        addChild(allDayEvent);

        this.startTime = startTime;
        addChild(startTime);

        this.dtStamp = dtStamp;
        addChild(dtStamp);

        this.endTime = endTime;
        addChild(endTime);

        this.instanceType = instanceType;
        addChild(instanceType);

        this.location = location;
        addChild(location);

        this.organizer = organizer;
        addChild(organizer);

        this.recurrenceId = recurrenceId;
        addChild(recurrenceId);

        this.reminder = reminder;
        addChild(reminder);

        this.responseRequested = responseRequested;
        addChild(responseRequested);

        this.recurrences = recurrences;
        addChild(recurrences);

        this.sensitivity = sensitivity;
        addChild(sensitivity);

        this.busyStatus = busyStatus;
        addChild(busyStatus);

        this.timeZone = timeZone;
        addChild(timeZone);

        this.globalObjId = globalObjId;
        addChild(globalObjId);

        this.categories = categories;
        addChild(categories);
    }

    /**
     * Unknown child names are ignored, and a repeated name keeps only its last value. For example,
     * two Location children leave location holding the second.
     */
    public static MeetingRequest fromNode(org.kxml2.kdom.Element meetingNode) {
        AllDayEvent allDayEvent = null;
        StartTimeProperty startTime = null;
        DtStampProperty dtStamp = null;
        EndTimeProperty endTime = null;
        InstanceTypeProperty instanceType = null;
        Location location = null;
        Organizer organizer = null;
        RecurrenceId recurrenceId = null;
        ReminderProperty reminder = null;
        ResponseRequested responseRequested = null;
        SensitivityProperty sensitivity = null;
        BusyStatusProperty busyStatus = null;
        TimeZoneProperty timeZone = null;
        GlobalObjIdProperty globalObjId = null;
        CategoriesProperty categories = null;
        RecurrencesProperty recurrences = null;

        // Every child is cast to org.kxml2.kdom.Element, so a child of another type throws ClassCastException.
        int childCount = meetingNode.getChildCount();

        for (int i = 0; i < childCount; i++) {
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) meetingNode.getChild(i);

            String nodeName = node.getName();

            // Names are matched exactly and case-sensitively, so a child named "allDayEvent" would
            // be skipped.
            if (nodeName.equals("AllDayEvent")) {
                allDayEvent = AllDayEvent.fromNode(node);
            } else if (nodeName.equals("StartTime")) {
                startTime = StartTimeProperty.fromNode(node);
            } else if (nodeName.equals("DTStamp")) {
                dtStamp = DtStampProperty.fromNode(node);
            } else if (nodeName.equals("EndTime")) {
                endTime = EndTimeProperty.fromNode(node);
            } else if (nodeName.equals("InstanceType")) {
                instanceType = InstanceTypeProperty.fromNode(node);
            } else if (nodeName.equals("Location")) {
                location = Location.fromNode(node);
            } else if (nodeName.equals("Organizer")) {
                organizer = Organizer.fromNode(node);
            } else if (nodeName.equals("RecurrenceId")) {
                recurrenceId = RecurrenceId.fromNode(node);
            } else if (nodeName.equals("Reminder")) {
                reminder = ReminderProperty.fromNode(node);
            } else if (nodeName.equals("ResponseRequested")) {
                responseRequested = ResponseRequested.fromNode(node);
            } else if (nodeName.equals("Sensitivity")) {
                sensitivity = SensitivityProperty.fromNode(node);
            } else if (nodeName.equals("IntDBusyStatus")) {
                busyStatus = BusyStatusProperty.fromNode(node);
            } else if (nodeName.equals("TimeZone")) {
                timeZone = TimeZoneProperty.fromNode(node);
            } else if (nodeName.equals("GlobalObjId")) {
                globalObjId = GlobalObjIdProperty.fromNode(node);
            } else if (nodeName.equals("Categories")) {
                categories = CategoriesProperty.fromNode(node);
            } else if (nodeName.equals("Recurrences")) {
                recurrences = RecurrencesProperty.fromNode(node);
            }
        }

        // Any child that never appeared, or whose factory returned null, reaches the constructor
        // as null.
        return new MeetingRequest(allDayEvent, startTime, dtStamp, endTime, instanceType, location,
                organizer, recurrenceId, reminder, responseRequested, sensitivity, busyStatus, timeZone,
                globalObjId, categories, recurrences);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "MeetingRequest";
    }
}
