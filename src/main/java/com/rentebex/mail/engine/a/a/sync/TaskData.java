/*
 * Holds the fields of a task item, filled either from an XML node by parse or from string values
 * by create. parse starts from the empty private constructor and assigns a field only when a
 * matching child appears. create converts each argument through that property's own factory and
 * passes the results to the full private constructor. The fields are public and mutable, and
 * neither path sets every field. create leaves bodySize, bodyTruncated, attachments, bodyElement
 * and nativeBodyType null, while parse leaves null whatever the node lacks.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.mail.engine.calendar.property.Body;
import com.rentebex.mail.engine.calendar.property.BodySizeProperty;
import com.rentebex.mail.engine.calendar.property.BodyTruncatedProperty;
import com.rentebex.mail.engine.calendar.property.Categories;
import com.rentebex.mail.engine.calendar.property.Complete;
import com.rentebex.mail.engine.calendar.property.CompressedRtf;
import com.rentebex.mail.engine.calendar.property.DateCompleted;
import com.rentebex.mail.engine.calendar.property.DueDateProperty;
import com.rentebex.mail.engine.calendar.property.Importance;
import com.rentebex.mail.engine.calendar.property.IsRecurringProperty;
import com.rentebex.mail.engine.calendar.property.RecurrenceProperty;
import com.rentebex.mail.engine.calendar.property.ReminderSet;
import com.rentebex.mail.engine.calendar.property.ReminderTimeProperty;
import com.rentebex.mail.engine.calendar.property.Sensitivity;
import com.rentebex.mail.engine.calendar.property.StartDateProperty;
import com.rentebex.mail.engine.calendar.property.SubjectProperty;
import com.rentebex.mail.engine.calendar.property.UtcDueDate;
import com.rentebex.mail.engine.calendar.property.UtcStartDateProperty;
import org.kxml2.kdom.Element;

public class TaskData {
    public Categories categories;
    public StartDateProperty startDate;
    public SubjectProperty subject;
    public UtcDueDate utcDueDate;
    public UtcStartDateProperty utcStartDate;
    /**
     * parse fills this only from a child named Body that BodyElement.isBodyNode did not claim.
     * create fills it from its body_ argument.
     */
    public Body body;
    public BodySizeProperty bodySize;
    public BodyTruncatedProperty bodyTruncated;
    public Complete complete;
    public DateCompleted dateCompleted;
    public DueDateProperty dueDate;
    public Importance importance;
    public IsRecurringProperty isRecurring;
    public RecurrenceProperty recurrence;
    public ReminderSet reminderSet;
    public ReminderTimeProperty reminderTime;
    /**
     * parse reads this from a child named CompressedRTF. create builds it from raw bytes through
     * CompressedRtf.fromBytes.
     */
    public CompressedRtf compressedRtf;
    public Sensitivity sensitivity;
    /**
     * attachments, bodyElement and nativeBodyType are set only by parse; both constructors leave
     * them null.
     */
    public AttachmentsElement attachments;
    public BodyElement bodyElement;
    public NativeBodyType nativeBodyType;

    /**
     * Leaves every field null. parse relies on this, so any child missing from the node simply
     * stays null.
     */
    private TaskData() {}

    /**
     * The argument order differs from the constructor's: body comes first and is followed by
     * categories, with null passed for bodySize and bodyTruncated. Dates, times, flags and text
     * are passed as strings and converted by each property's own fromString or parse method.
     * Recurrence and categories are taken as ready-made objects.
     */
    public static TaskData create(String body_, Categories categories_, String complete_, String dateCompleted_, String dueDate_, String importance_, String isRecurring_, RecurrenceProperty recurrence_, String reminderSet_, String reminderTime_, byte[] compressedRtf_, String sensitivity_, String startDate_, String subject_, String utcDueDate_, String utcStartDate_) {
        return new TaskData(Body.fromString(body_), null, null, categories_, Complete.fromString(complete_), DateCompleted.fromString(dateCompleted_), DueDateProperty.parse(dueDate_), Importance.fromString(importance_), IsRecurringProperty.parse(isRecurring_), recurrence_, ReminderSet.fromString(reminderSet_), ReminderTimeProperty.parse(reminderTime_), CompressedRtf.fromBytes(compressedRtf_), Sensitivity.fromString(sensitivity_), StartDateProperty.parse(startDate_), SubjectProperty.parse(subject_), UtcDueDate.fromString(utcDueDate_), UtcStartDateProperty.parse(utcStartDate_));
    }

    /**
     * Children are checked in a fixed order. The AttachmentsElement and BodyElement predicates run
     * before any name match, so a child accepted by either predicate never reaches the later name
     * branches such as Body. Unrecognized children are skipped, and when a name repeats, the last
     * one wins. Each child is cast to Element, so a text child would fail the cast.
     */
    public static TaskData parse(Element node) {
        TaskData parsed = new TaskData();
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            if (AttachmentsElement.isAttachmentsNode(child)) {
                parsed.attachments = AttachmentsElement.fromNode(child);
            } else if (BodyElement.isBodyNode(child)) {
                parsed.bodyElement = BodyElement.fromNode(child);
            } else if (name.equals("NativeBodyType")) {
                parsed.nativeBodyType = NativeBodyType.parse(child);
            } else if (name.equals("Body")) {
                parsed.body = Body.fromProperty(child);
            } else if (name.equals("BodySize")) {
                parsed.bodySize = BodySizeProperty.parseParameter(child);
            } else if (name.equals("BodyTruncated")) {
                parsed.bodyTruncated = BodyTruncatedProperty.parseParameter(child);
            } else if (name.equals("Categories")) {
                parsed.categories = Categories.fromProperty(child);
            } else if (name.equals("Complete")) {
                parsed.complete = Complete.fromProperty(child);
            } else if (name.equals("DateCompleted")) {
                parsed.dateCompleted = DateCompleted.fromProperty(child);
            } else if (name.equals("DueDate")) {
                parsed.dueDate = DueDateProperty.parseParameter(child);
            } else if (name.equals("Importance")) {
                parsed.importance = Importance.fromProperty(child);
            } else if (name.equals("IsRecurring")) {
                parsed.isRecurring = IsRecurringProperty.parseParameter(child);
            } else if (name.equals("Recurrence")) {
                parsed.recurrence = RecurrenceProperty.parseParameter(child);
            } else if (name.equals("ReminderSet")) {
                parsed.reminderSet = ReminderSet.fromProperty(child);
            } else if (name.equals("ReminderTime")) {
                parsed.reminderTime = ReminderTimeProperty.parseParameter(child);
            } else if (name.equals("CompressedRTF")) {
                parsed.compressedRtf = CompressedRtf.fromProperty(child);
            } else if (name.equals("Sensitivity")) {
                parsed.sensitivity = Sensitivity.fromProperty(child);
            } else if (name.equals("StartDate")) {
                parsed.startDate = StartDateProperty.parseParameter(child);
            } else if (name.equals("Subject")) {
                parsed.subject = SubjectProperty.parseParameter(child);
            } else if (name.equals("UTCDueDate")) {
                parsed.utcDueDate = UtcDueDate.fromProperty(child);
            } else if (name.equals("UTCStartDate")) {
                parsed.utcStartDate = UtcStartDateProperty.parseParameter(child);
            }
        }
        return parsed;
    }

    /**
     * Assigns only the eighteen property fields; attachments, bodyElement and nativeBodyType keep
     * their null defaults.
     */
    private TaskData(Body body, BodySizeProperty bodySize, BodyTruncatedProperty bodyTruncated, Categories categories, Complete complete, DateCompleted dateCompleted, DueDateProperty dueDate, Importance importance, IsRecurringProperty isRecurring, RecurrenceProperty recurrence, ReminderSet reminderSet, ReminderTimeProperty reminderTime, CompressedRtf compressedRtf, Sensitivity sensitivity, StartDateProperty startDate, SubjectProperty subject, UtcDueDate utcDueDate, UtcStartDateProperty utcStartDate) {
        this.body = body;
        this.bodySize = bodySize;
        this.bodyTruncated = bodyTruncated;
        this.categories = categories;
        this.complete = complete;
        this.dateCompleted = dateCompleted;
        this.dueDate = dueDate;
        this.importance = importance;
        this.isRecurring = isRecurring;
        this.recurrence = recurrence;
        this.reminderSet = reminderSet;
        this.reminderTime = reminderTime;
        this.compressedRtf = compressedRtf;
        this.sensitivity = sensitivity;
        this.startDate = startDate;
        this.subject = subject;
        this.utcDueDate = utcDueDate;
        this.utcStartDate = utcStartDate;
    }
}
