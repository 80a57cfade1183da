/*
 * Wraps one synchronized item of a single kind (calendar, contact, email, task or note) as an
 * AirSync ApplicationData element. Outgoing items come from the create overloads: each fills one
 * kind slot and adds a body built from a raw string and its type. Incoming items come from
 * fromXml, which picks the parser from the static activeClass that SyncRequestItem.create records,
 * so a request item for a collection must be built before that collection's response is parsed.
 * Both paths end in the private constructor, which stores the parts in public final fields and
 * registers their child elements.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.NativeBodyType;

public final class ApplicationData extends ComplexElement
        implements AirSyncConstants {

    /**
     * Exactly one of these five kind slots is non-null for any instance, because every caller of
     * the private constructor passes a single kind object and nulls for the rest.
     */
    public final CalendarItem calendar;
    public final Contact contacts;
    public final EmailProperties email;
    public final TaskData tasks;
    public final SyncItem notes;
    /**
     * Set only by the email create overload and by the email branch of fromXml; null for every
     * other kind.
     */
    public final AttachmentsElement parameters;
    /**
     * Holds whatever body the constructor received: built from type and raw data by the create
     * overloads, or taken from the parsed kind object in fromXml, for example the contact's
     * rtfBody or the calendar's bodyPreference.
     */
    public final BodyElement body;
    /**
     * Always null from the create overloads; only fromXml passes the parsed object's
     * nativeBodyType.
     */
    public final NativeBodyType policy;

    // Class of the collection most recently requested; selects how ApplicationData is parsed.
    static ClassType activeClass;

    /**
     * Builds an outgoing calendar item whose body comes from BodyElement.fromTypeAndData(type,
     * rawBody), with no attachments and no native body type. A null calendarProperties is logged
     * to standard error and gives null instead of an exception, so callers must check the result
     * before use.
     */
    public static ApplicationData create(CalendarItem calendarProperties,
                                                String rawBody, String type) {
        ApplicationData applicationData;

        if (calendarProperties != null) {
            applicationData = new ApplicationData(calendarProperties, null,
                    null, null, null, null,
                    BodyElement.fromTypeAndData(type, rawBody), null);
        } else {
            System.err.println(String.format("Required: CalendarProperties[%s]",
                    calendarProperties));
            applicationData = null;
        }

        return applicationData;
    }

    /**
     * Same contract as the calendar create for contacts: null properties are logged and give null.
     */
    public static ApplicationData create(Contact contactsProperties,
                                              String rawBody, String type) {
        ApplicationData applicationData;

        if (contactsProperties != null) {
            applicationData = new ApplicationData(null, contactsProperties,
                    null, null, null, null,
                    BodyElement.fromTypeAndData(type, rawBody), null);
        } else {
            System.err.println(String.format("Required: ContactsProperties[%s]",
                    contactsProperties));
            applicationData = null;
        }

        return applicationData;
    }

    /**
     * Email is the only kind whose create accepts attachments; they are stored in parameters and
     * registered between the two groups of email properties. A null attachments argument is passed
     * through unchanged, just as the other overloads pass null.
     */
    public static ApplicationData create(EmailProperties emailProperties,
                                           String rawBody, String type,
                                           AttachmentsElement attachments) {
        ApplicationData applicationData;

        if (emailProperties != null) {
            applicationData = new ApplicationData(null, null,
                    emailProperties, null, null, attachments,
                    BodyElement.fromTypeAndData(type, rawBody), null);
        } else {
            System.err.println(String.format("Required: EmailProperties[%s]",
                    emailProperties));
            applicationData = null;
        }

        return applicationData;
    }

    /**
     * Same contract as the calendar create for tasks: null properties are logged and give null.
     */
    public static ApplicationData create(TaskData tasksProperties,
                                           String rawBody, String type) {
        ApplicationData applicationData;

        if (tasksProperties != null) {
            applicationData = new ApplicationData(null, null, null,
                    tasksProperties, null, null,
                    BodyElement.fromTypeAndData(type, rawBody), null);
        } else {
            System.err.println(String.format("Required: TasksProperties[%s]",
                    tasksProperties));
            applicationData = null;
        }

        return applicationData;
    }

    /**
     * Same contract as the calendar create for notes: null properties are logged and give null.
     */
    public static ApplicationData create(SyncItem notesProperties,
                                           String rawBody, String type) {
        ApplicationData applicationData;

        if (notesProperties != null) {
            applicationData = new ApplicationData(null, null, null, null, notesProperties,
                    null, BodyElement.fromTypeAndData(type, rawBody), null);
        } else {
            System.err.println(String.format("Required: NotesProperties[%s]",
                    notesProperties));
            applicationData = null;
        }

        return applicationData;
    }

    /**
     * Stores each part and calls addElement in a fixed order: the first group of each present kind
     * (email, contacts, calendar, tasks), then attachments, then the body, then the second group
     * of each kind (email, contacts, calendar, tasks, notes), and last the native body type.
     * Moving any addElement call changes the sequence of children this element holds, so a new
     * property has to be placed in the group where it belongs rather than appended at the end.
     */
    private ApplicationData(CalendarItem calendarProperties,
                             Contact contactsProperties,
                             EmailProperties emailProperties,
                             TaskData tasksProperties,
                             SyncItem notesProperties,
                             AttachmentsElement attachments,
                             BodyElement options,
                             NativeBodyType policy) {
        this.calendar = calendarProperties;
        this.contacts = contactsProperties;
        this.email = emailProperties;
        this.tasks = tasksProperties;
        this.notes = notesProperties;

        // The first email group, from the read flag through the conversation index, is added ahead
        // of attachments and body; the remaining email properties follow further down.
        if (emailProperties != null) {
            addElement(emailProperties.read);
            addElement(emailProperties.flag);
            addElement(emailProperties.messageClass);
            addElement(emailProperties.subject);
            addElement(emailProperties.from);
            addElement(emailProperties.to);
            addElement(emailProperties.cc);
            addElement(emailProperties.bcc);
            addElement(emailProperties.replyTo);
            addElement(emailProperties.dateReceived);
            addElement(emailProperties.displayTo);
            addElement(emailProperties.sender);
            addElement(emailProperties.conversationId);
            addElement(emailProperties.conversationIndex);
        }

        // Contacts contribute only their three body-related properties before the body block;
        // every other contact property is added after it.
        if (contactsProperties != null) {
            addElement(contactsProperties.bodyTruncated);
            addElement(contactsProperties.body);
            addElement(contactsProperties.bodySize);
        }

        // Calendar properties from time zone through body are registered before attachments and
        // body; categories onward come in the second calendar block.
        if(calendarProperties != null) {
            addElement(calendarProperties.timeZone);
            addElement(calendarProperties.dtStamp);
            addElement(calendarProperties.startTime);
            addElement(calendarProperties.subject);
            addElement(calendarProperties.uid);
            addElement(calendarProperties.organizerName);
            addElement(calendarProperties.organizerEmail);
            addElement(calendarProperties.attendees);
            addElement(calendarProperties.location);
            addElement(calendarProperties.endTime);
            addElement(calendarProperties.recurrence);
            addElement(calendarProperties.bodyTruncated);
            addElement(calendarProperties.body);
        }

        // Tasks, like contacts, place only their body-related trio before the body block.
        if (tasksProperties != null) {
            addElement(tasksProperties.bodyTruncated);
            addElement(tasksProperties.body);
            addElement(tasksProperties.bodySize);
        }

        // Attachments and body sit between the two groups of per-kind properties for every kind,
        // not only for email.
        this.parameters = attachments;
        addElement(attachments);

        this.body = options;
        addElement(options);

        // The second groups follow the same kind order as the first (email, contacts, calendar,
        // tasks) and add notes at the end; notes have nothing before the body.
        if (emailProperties != null) {
            addElement(emailProperties.internetCpid);
            addElement(emailProperties.lastVerb);
            addElement(emailProperties.threadTopic);
            addElement(emailProperties.receivedAsBcc);
            addElement(emailProperties.hasAttachment);
            addElement(emailProperties.importanceLevel);
            addElement(emailProperties.messageRead);
            addElement(emailProperties.contentClass);
            addElement(emailProperties.categories);
            addElement(emailProperties.replyToTo);
            addElement(emailProperties.referencesHeader);
            addElement(emailProperties.signed);
            addElement(emailProperties.encrypted);
            addElement(emailProperties.addressFlag);
            addElement(emailProperties.reserved);
            addElement(emailProperties.linkId);
            addElement(emailProperties.truncationFlag);
            addElement(emailProperties.priority);
        }

        if (contactsProperties != null) {
            addElement(contactsProperties.accountName);
            addElement(contactsProperties.anniversary);
            addElement(contactsProperties.assistantName);
            addElement(contactsProperties.assistantTelephoneNumber);
            addElement(contactsProperties.birthday);
            addElement(contactsProperties.businessAddressCity);
            addElement(contactsProperties.businessAddressCountry);
            addElement(contactsProperties.businessAddressPostalCode);
            addElement(contactsProperties.businessAddressState);
            addElement(contactsProperties.businessAddressStreet);
            addElement(contactsProperties.businessFaxNumber);
            addElement(contactsProperties.businessTelephoneNumber);
            addElement(contactsProperties.business2TelephoneNumber);
            addElement(contactsProperties.carTelephoneNumber);
            addElement(contactsProperties.categories);
            addElement(contactsProperties.children);
            addElement(contactsProperties.companyMainPhone);
            addElement(contactsProperties.companyName);
            addElement(contactsProperties.customerId);
            addElement(contactsProperties.department);
            addElement(contactsProperties.email1Address);
            addElement(contactsProperties.email2Address);
            addElement(contactsProperties.email3Address);
            addElement(contactsProperties.fileAs);
            addElement(contactsProperties.alias);
            addElement(contactsProperties.weightedRank);
            addElement(contactsProperties.firstName);
            addElement(contactsProperties.governmentId);
            addElement(contactsProperties.homeAddressCity);
            addElement(contactsProperties.homeAddressCountry);
            addElement(contactsProperties.homeAddressPostalCode);
            addElement(contactsProperties.homeAddressState);
            addElement(contactsProperties.homeAddressStreet);
            addElement(contactsProperties.homeFaxNumber);
            addElement(contactsProperties.homeTelephoneNumber);
            addElement(contactsProperties.home2TelephoneNumber);
            addElement(contactsProperties.imAddress);
            addElement(contactsProperties.imAddress2);
            addElement(contactsProperties.imAddress3);
            addElement(contactsProperties.jobTitle);
            addElement(contactsProperties.lastName);
            addElement(contactsProperties.managerName);
            addElement(contactsProperties.middleName);
            addElement(contactsProperties.mms);
            addElement(contactsProperties.mobileTelephoneNumber);
            addElement(contactsProperties.nickName);
            addElement(contactsProperties.officeLocation);
            addElement(contactsProperties.otherAddressCity);
            addElement(contactsProperties.otherAddressCountry);
            addElement(contactsProperties.otherAddressPostalCode);
            addElement(contactsProperties.otherAddressState);
            addElement(contactsProperties.otherAddressStreet);
            addElement(contactsProperties.pagerNumber);
            addElement(contactsProperties.picture);
            addElement(contactsProperties.radioTelephoneNumber);
            addElement(contactsProperties.spouse);
            addElement(contactsProperties.suffix);
            addElement(contactsProperties.title);
            addElement(contactsProperties.webpage);
            addElement(contactsProperties.yomiCompanyName);
            addElement(contactsProperties.yomiFirstName);
            addElement(contactsProperties.yomiLastName);
        }

        if (calendarProperties != null) {
            addElement(calendarProperties.categories);
            addElement(calendarProperties.sensitivity);
            addElement(calendarProperties.busyStatus);
            addElement(calendarProperties.allDayEvent);
            addElement(calendarProperties.reminderMinsBefore);
            addElement(calendarProperties.exceptions);
            addElement(calendarProperties.meetingStatus);
            addElement(calendarProperties.disallowNewTimeProposal);
            addElement(calendarProperties.responseRequested);
            addElement(calendarProperties.appointmentReplyTime);
            addElement(calendarProperties.responseType);
            addElement(calendarProperties.onlineMeetingConfLink);
            addElement(calendarProperties.onlineMeetingExternalLink);
        }

        if (tasksProperties != null) {
            addElement(tasksProperties.subject);
            addElement(tasksProperties.importance);
            addElement(tasksProperties.categories);
            addElement(tasksProperties.utcStartDate);
            addElement(tasksProperties.startDate);
            addElement(tasksProperties.utcDueDate);
            addElement(tasksProperties.dueDate);
            addElement(tasksProperties.recurrence);
            addElement(tasksProperties.complete);
            addElement(tasksProperties.dateCompleted);
            addElement(tasksProperties.sensitivity);
            addElement(tasksProperties.reminderTime);
            addElement(tasksProperties.reminderSet);
        }

        // Notes register all four of their properties here, after the body.
        if(notesProperties != null) {
            addElement(notesProperties.subject);
            addElement(notesProperties.messageClass);
            addElement(notesProperties.lastModifiedDate);
            addElement(notesProperties.categories);
        }

        // The native body type is the last element added, after all per-kind properties.
        this.policy = policy;
        addElement(policy);
    }

    /**
     * Returns the email slot typed as SyncElement; it is null for every instance that is not an
     * email.
     */
    public SyncElement getEmail() {
        return email;
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "ApplicationData";
    }

    /**
     * Parses a received ApplicationData node by the static activeClass rather than by the node's
     * content, so the same node parses differently depending on which class SyncRequestItem.create
     * last recorded. For example, with activeClass CONTACTS the node goes to Contact.parse and the
     * parsed rtfBody becomes the body. Each branch feeds the parsed object's own body and native
     * body type into the constructor, so the node is not read again here.
     */
    public static ApplicationData fromXml(org.kxml2.kdom.Element node) {
        ApplicationData applicationData;

        // ClassType values are shared singletons returned by its lookups, so comparing with == is
        // enough to match them.
        if (activeClass == ClassType.CALENDAR) {
            // Calendar items supply their bodyPreference as the body element and their own
            // nativeBodyType.
            CalendarItem calendarProperties = CalendarItem.fromNode(node);
            applicationData = new ApplicationData(calendarProperties, null, null,
                    null, null, null, calendarProperties.bodyPreference,
                    calendarProperties.nativeBodyType);
        } else if (activeClass == ClassType.CONTACTS) {
            Contact contactsProperties = Contact.parse(node);
            applicationData = new ApplicationData(null, contactsProperties, null,
                    null, null, null, contactsProperties.rtfBody,
                    contactsProperties.nativeBodyType);
        } else if (activeClass == ClassType.EMAIL) {
            // Only the email branch supplies attachments, taken from the parsed email properties.
            EmailProperties emailProp = EmailProperties.parse(node);
            applicationData = new ApplicationData(null, null, emailProp,
                    null, null, emailProp.attachments,
                    emailProp.bodyElement, emailProp.nativeBodyType);
        } else if (activeClass == ClassType.TASKS) {
            TaskData tasksProperties = TaskData.parse(node);
            applicationData = new ApplicationData(null, null, null,
                    tasksProperties, null, null, tasksProperties.bodyElement,
                    tasksProperties.nativeBodyType);
        } else if(activeClass == ClassType.NOTES) {
            SyncItem notesProperties = SyncItem.parse(node);
            applicationData = new ApplicationData(null, null, null, null, notesProperties,
                    null, notesProperties.importance, notesProperties.nativeBodyType);
        } else {
            // Any other activeClass gives null without a log message, including SMS and the null
            // activeClass holds before any request item has set it.
            applicationData = null;
        }

        return applicationData;
    }
}
