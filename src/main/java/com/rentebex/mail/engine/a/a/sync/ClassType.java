/*
 * Names the collection class (Email, Contacts, Calendar, Tasks, Notes, SMS) as a string element in
 * the AirSync namespace. The constructor is private, so the six constants are the only instances,
 * and every lookup returns one of them or null, which lets callers compare with ==. fromCode maps
 * a numeric event code through EventTypes, fromName maps the exact element text, and fromXml reads
 * a node's first child text through fromName.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.EventTypes;

public final class ClassType extends StringElement
        implements AirSyncConstants {

    public static final ClassType EMAIL = new ClassType("Email"); // NOI18N
    public static final ClassType CONTACTS = new ClassType("Contacts"); // NOI18N
    public static final ClassType CALENDAR = new ClassType("Calendar"); // NOI18N
    public static final ClassType TASKS = new ClassType("Tasks"); // NOI18N
    public static final ClassType NOTES = new ClassType("Notes"); // NOI18N
    public static final ClassType SMS = new ClassType("SMS"); // NOI18N

    /**
     * Tests the event code against the EventTypes predicates in the order mail, calendar, contact,
     * task, note, so the first predicate that accepts the code wins. No event code maps to SMS; an
     * unmatched code is logged and gives null.
     */
    public static ClassType fromCode(int event) {
        ClassType classType;

        if (EventTypes.isMailType(event)) {
            classType = EMAIL;
        } else if (EventTypes.isCalendarType(event)) {
            classType = CALENDAR;
        } else if (EventTypes.isContactType(event)) {
            classType = CONTACTS;
        } else if(EventTypes.isTaskType(event)) {
            classType = TASKS;
        } else if(EventTypes.isNoteType(event)) {
            classType = NOTES;
        } else {
            classType = null;
            System.err.println("Invalid Class: " + event);
        }

        return classType;
    }

    /**
     * Matches case-sensitively: "Tasks" gives TASKS, while "tasks" is logged as invalid and gives
     * null. A null value gives null without logging.
     */
    public static ClassType fromName(String value) {
        ClassType classType;

        if (value != null) {
            if (value.equals("Email")) { // NOI18N
                classType = EMAIL;
            } else if (value.equals("Contacts")) { // NOI18N
                classType = CONTACTS;
            } else if (value.equals("Calendar")) { // NOI18N
                classType = CALENDAR;
            } else if (value.equals("Tasks")) { // NOI18N
                classType = TASKS;
            } else if (value.equals("Notes")) {
                classType = NOTES;
            } else if (value.equals("SMS")) {
                classType = SMS;
            } else {
                classType = null;
                System.err.println("Invalid Class: " + value);
            }
        } else {
            classType = null;
        }

        return classType;
    }

    /**
     * Casts the first child to String and uses an empty string when the node has no children; that
     * empty string matches no name, so fromName logs it and returns null.
     */
    public static ClassType fromXml(org.kxml2.kdom.Element node) {
        int childCount = node.getChildCount();
        String value = childCount > 0 ? (String)node.getChild(0) : "";

        return fromName(value);
    }

    private ClassType(String value) {
        super(value);
    }

    /**
     * Outside the AirSync namespace, or for any version below V12_1, the element is written by
     * StringElement as usual. For example, with AIR_SYNC and V14_0 the buffer comes back
     * unchanged.
     */
    @Override
    public StringBuffer appendTo(StringBuffer buf,
                                 Namespace assumedNs, Namespace[] namespaces,
                                 ProtocolVersion ver, ElementContext context) {
        // Omitted inside the AirSync namespace from V12_1 on.
        if ((assumedNs == Namespace.AIR_SYNC) &&
            (ver.compareTo(ProtocolVersion.V12_1) >= 0)) {
            return buf;
        }

        return super.appendTo(buf, assumedNs, namespaces, ver, context);
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    protected String getTypeName() {
        return "Class"; // NOI18N
    }
}
