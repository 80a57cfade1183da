package com.rentebex.mail.ui.calendar;

/**
 * One stored attendee of an event: type 0/1 required, 2 optional, 3 resource.
 */
public class Attendee {
    /**
     * All fields are final, so a changed attendee means a new object.
     */
    public final String email;
    public final String name;
    public final int type;

    public Attendee(AttendeeEditor editor, String email, String name, int type) {
        this.email = email;
        this.name = name;
        this.type = type;
    }
}
