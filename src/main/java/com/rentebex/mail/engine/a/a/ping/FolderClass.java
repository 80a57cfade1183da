/*
 * Names the folder kinds a ping can watch as five shared Class elements in the PING namespace, and
 * maps an event type code to one of them.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.provider.EventTypes;

public final class FolderClass extends StringElement implements PingConstants {
    public static final FolderClass EMAIL = new FolderClass("Email");
    public static final FolderClass CALENDAR = new FolderClass("Calendar");
    public static final FolderClass CONTACTS = new FolderClass("Contacts");
    public static final FolderClass TASKS = new FolderClass("Tasks");
    public static final FolderClass NOTES = new FolderClass("Notes");

    // Maps a type code to its folder class, or null when none matches.
    public static FolderClass fromCode(int eventType) {
        // The checks run in a fixed order (mail, calendar, contact, task, note) and the first that
        // accepts the code wins, so a code accepted by two predicates gets the earlier class.
        return EventTypes.isMailType(eventType) ? EMAIL
            : EventTypes.isCalendarType(eventType) ? CALENDAR
            : EventTypes.isContactType(eventType) ? CONTACTS : EventTypes.isTaskType(eventType) ? TASKS : EventTypes.isNoteType(eventType) ? NOTES : null;
    }

    /**
     * Private, so the five constants are the only instances and callers can compare them by
     * identity.
     */
    private FolderClass(final String value) {
        super(value);
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "Class";
    }
}
