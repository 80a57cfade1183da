/*
 * Builds a Flag element whose thirteen optional children describe a flag's status, type, dates,
 * reminder and ordinal values. create parses each value from a string, then checks the
 * combinations that the parsed status requires and returns null when a rule fails. fromNode copies
 * whatever children a kXML element carries. Both end in the private constructor, which stores each
 * child in a public final field and registers it with addChild. write emits the element only for
 * protocol versions at or after ProtocolVersion.flagVersion, the opposite gate from AttOid,
 * AttSize and Body.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.calendar.property.DateCompleted;
import com.rentebex.mail.engine.calendar.property.DueDateProperty;
import com.rentebex.mail.engine.calendar.property.OrdinalDate;
import com.rentebex.mail.engine.calendar.property.ReminderSet;
import com.rentebex.mail.engine.calendar.property.ReminderTimeProperty;
import com.rentebex.mail.engine.calendar.property.StartDateProperty;
import com.rentebex.mail.engine.calendar.property.SubOrdinalDateProperty;
import com.rentebex.mail.engine.calendar.property.SubjectProperty;
import com.rentebex.mail.engine.calendar.property.UtcDueDate;
import com.rentebex.mail.engine.calendar.property.UtcStartDateProperty;

public final class Flag extends ComplexElement implements PropertyDefaults {

    public final SubjectProperty subject;
    public final FlagStatus status;
    public final FlagTypeProperty flagType;
    public final StartDateProperty startDate;
    public final UtcStartDateProperty utcStartDate;
    public final DueDateProperty dueDate;
    /**
     * Holds the UtcDueDate child under the name utcEndDate; it is filled from the utcDueDate
     * constructor argument.
     */
    public final UtcDueDate utcEndDate;
    public final ReminderSet reminderSet;
    public final ReminderTimeProperty reminderTime;
    public final DateCompleted dateCompleted;
    public final CompleteTime completeTime;
    public final OrdinalDate ordinalDate;
    public final SubOrdinalDateProperty subOrdinalDate;

    /**
     * Any argument may be null, and every one, null or not, is passed to addChild.
     */
    private Flag(SubjectProperty subject,
                 FlagStatus flagStatus,
                 FlagTypeProperty flagType,
                 DateCompleted dateCompleted,
                 CompleteTime completeTime,
                 StartDateProperty startDate,
                 DueDateProperty dueDate,
                 UtcStartDateProperty utcStartDate,
                 UtcDueDate utcDueDate,
                 ReminderSet reminderSet,
                 ReminderTimeProperty reminderTime,
                 OrdinalDate ordinalDate,
                 SubOrdinalDateProperty subOrdinalDate) {
        // Children are added in this order rather than parameter order: status, flag type, start
        // dates, due dates, subject, complete time, reminder set and time, date completed, then
        // the two ordinal values. Reordering these calls changes the order of the child list.
        this.status = flagStatus;
        addChild(flagStatus);

        this.flagType = flagType;
        addChild(flagType);

        this.startDate = startDate;
        addChild(startDate);

        this.utcStartDate = utcStartDate;
        addChild(utcStartDate);

        this.dueDate = dueDate;
        addChild(dueDate);

        this.utcEndDate = utcDueDate;
        addChild(utcDueDate);

        this.subject = subject;
        addChild(subject);

        this.completeTime = completeTime;
        addChild(completeTime);

        this.reminderSet = reminderSet;
        addChild(reminderSet);

        this.reminderTime = reminderTime;
        addChild(reminderTime);

        this.dateCompleted = dateCompleted;
        addChild(dateCompleted);

        this.ordinalDate = ordinalDate;
        addChild(ordinalDate);

        this.subOrdinalDate = subOrdinalDate;
        addChild(subOrdinalDate);
    }

    /**
     * Every string is parsed first, so a value that its own parser rejects counts as absent in the
     * checks below. The status then picks the rule set. Active, complete and cleared are compared
     * by identity with the FlagStatus constants, and any other status, including null, falls
     * through and returns null without a message.
     */
    public static Flag create(String subjectStringValue,
                                   String flagStatusStringValue,
                                   String flagTypeStringValue,
                                   String dateCompletedStringValue,
                                   String completeTimeStringValue,
                                   String startDateStringValue,
                                   String dueDateStringValue,
                                   String utcStartDateStringValue,
                                   String utcDueDateStringValue,
                                   String reminderSetStringValue,
                                   String reminderTimeStringValue,
                                   String ordinalDateStringValue,
                                   String subOrdinalDateStringValue) {
        SubjectProperty subject = SubjectProperty.parse(subjectStringValue);
        FlagStatus flagStatus = FlagStatus.parse(flagStatusStringValue);
        FlagTypeProperty flagType = FlagTypeProperty.parse(flagTypeStringValue);
        DateCompleted dateCompleted = DateCompleted.fromString(dateCompletedStringValue);
        CompleteTime completeTime = CompleteTime.parse(completeTimeStringValue);
        StartDateProperty startDate = StartDateProperty.parse(startDateStringValue);
        DueDateProperty dueDate = DueDateProperty.parse(dueDateStringValue);
        UtcStartDateProperty utcStartDate = UtcStartDateProperty.parse(utcStartDateStringValue);
        UtcDueDate utcDueDate = UtcDueDate.fromString(utcDueDateStringValue);
        ReminderSet reminderSet = ReminderSet.fromString(reminderSetStringValue);
        ReminderTimeProperty reminderTime = ReminderTimeProperty.parse(reminderTimeStringValue);
        OrdinalDate ordinalDate = OrdinalDate.fromString(ordinalDateStringValue);
        SubOrdinalDateProperty subOrdinalDate = SubOrdinalDateProperty.parse(subOrdinalDateStringValue);

        Flag result = null;

        if (flagStatus == FlagStatus.active) {
            // Only a missing flag type is replaced with "FollowUp"; a supplied flag type is
            // kept.
            if (flagType == null) {
                flagType = FlagTypeProperty.parse("FollowUp");
            }

            // Start dates must come as a pair. Because && binds tighter than ||, this is true when
            // exactly one of StartDate and UTCStartDate parsed. For example, StartDate set with
            // UTCStartDate null prints the message and returns null, while both null passes.
            if (startDate != null && utcStartDate == null ||
                    startDate == null && utcStartDate != null) {

                System.err.println(String.format("Required: StartDate[%s], UTCStartDate[%s]",
                        startDateStringValue, utcStartDateStringValue));
                return null;
            }

            // Due dates follow the same both-or-neither rule, here for DueDate and UTCDueDate.
            if (dueDate != null && utcDueDate == null ||
                    dueDate == null && utcDueDate != null) {

                System.err.println(String.format("Required: DueDate[%s], UTCDueDate[%s]",
                        dueDateStringValue, utcDueDateStringValue));
                return null;
            }

            // A reminder that is switched on needs a time. ReminderSet with int value 1 and no
            // ReminderTime fails, but ReminderSet 0, or no ReminderSet at all, passes without one.
            if (reminderSet != null && reminderSet.getIntValue() != 0 && reminderTime == null) {
                System.err.println(String.format("Required: ReminderTime[%s]", reminderTimeStringValue));
                return null;
            }

            result = new Flag(subject, flagStatus, flagType, dateCompleted, completeTime,
                    startDate, dueDate, utcStartDate, utcDueDate, reminderSet, reminderTime,
                    ordinalDate, subOrdinalDate);
        } else if (flagStatus == FlagStatus.complete) {
            // Only CompleteTime is checked here; DateCompleted may be absent even though the
            // message prints both values.
            if (completeTime == null) {
                System.err.println(String.format("Required: CompleteTime[%s], DateCompleted[%s]",
                        completeTimeStringValue, dateCompletedStringValue));
                return null;
            }

            result = new Flag(subject, flagStatus, flagType, dateCompleted, completeTime,
                    startDate, dueDate, utcStartDate, utcDueDate, reminderSet, reminderTime,
                    ordinalDate, subOrdinalDate);
        } else if (flagStatus == FlagStatus.cleared) {
            // A cleared status discards every parsed value, including the status itself, giving
            // the same all-null Flag as empty().
            result = new Flag(null, null, null, null, null, null, null,
                    null, null, null, null, null, null);
        }

        return result;
    }

    /**
     * Returns a Flag with no fields set, the same shape create returns for a cleared status.
     */
    public static Flag empty() {
        return new Flag(null, null, null, null, null, null, null,
                null, null, null, null, null, null);
    }

    /**
     * Unlike create, this does no checking; whatever children parse are kept.
     */
    public static Flag fromNode(org.kxml2.kdom.Element flagNode) {
        SubjectProperty subject = null;
        FlagStatus flagStatus = null;
        FlagTypeProperty flagType = null;
        DateCompleted dateCompleted = null;
        CompleteTime completeTime = null;
        StartDateProperty startDate = null;
        DueDateProperty dueDate = null;
        UtcStartDateProperty utcStartDate = null;
        UtcDueDate utcDueDate = null;
        ReminderSet reminderSet = null;
        ReminderTimeProperty reminderTime = null;
        OrdinalDate ordinalDate = null;
        SubOrdinalDateProperty subOrdinalDate = null;

        int childCount = flagNode.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Each child is cast to org.kxml2.kdom.Element; a child of another type throws ClassCastException.
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) flagNode.getChild(i);

            String nodeName = node.getName();

            // Names are matched exactly and case-sensitively, and unknown names are skipped. If a
            // name repeats, the last occurrence overwrites the earlier value.
            if (nodeName.equals("Subject")) {
                subject = SubjectProperty.parseParameter(node);
            } else if (nodeName.equals("Status")) {
                flagStatus = FlagStatus.fromNode(node);
            } else if (nodeName.equals("FlagType")) {
                flagType = FlagTypeProperty.fromNode(node);
            } else if (nodeName.equals("DateCompleted")) {
                dateCompleted = DateCompleted.fromProperty(node);
            } else if (nodeName.equals("CompleteTime")) {
                completeTime = CompleteTime.fromNode(node);
            } else if (nodeName.equals("StartDate")) {
                startDate = StartDateProperty.parseParameter(node);
            } else if (nodeName.equals("DueDate")) {
                dueDate = DueDateProperty.parseParameter(node);
            } else if (nodeName.equals("UTCStartDate")) {
                utcStartDate = UtcStartDateProperty.parseParameter(node);
            } else if (nodeName.equals("UTCDueDate")) {
                utcDueDate = UtcDueDate.fromProperty(node);
            } else if (nodeName.equals("ReminderSet")) {
                reminderSet = ReminderSet.fromProperty(node);
            } else if (nodeName.equals("ReminderTime")) {
                reminderTime = ReminderTimeProperty.parseParameter(node);
            } else if (nodeName.equals("OrdinalDate")) {
                ordinalDate = OrdinalDate.fromProperty(node);
            } else if (nodeName.equals("SubOrdinalDate")) {
                subOrdinalDate = SubOrdinalDateProperty.parseParameter(node);
            }
        }

        return new Flag(subject, flagStatus, flagType, dateCompleted, completeTime,
                startDate, dueDate, utcStartDate, utcDueDate, reminderSet, reminderTime,
                ordinalDate, subOrdinalDate);
    }

    @Override
    public StringBuffer write(StringBuffer out, Namespace typeDefault,
                              Namespace[] namespaces, ProtocolVersion wb, ElementContext context)
    {
        // The base class writes the element only when wb is at or after flagVersion; for older
        // versions, out is returned without the Flag.
        return wb.compareTo(ProtocolVersion.flagVersion) >= 0
                ? super.write(out, typeDefault, namespaces, wb, context)
                : out;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "Flag";
    }

}
