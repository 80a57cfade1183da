package com.rentebex.mail.ui.calendar;

/**
 * The next occurrence of a rule starts before the event (code 0) or its reminder window (code 1)
 * has ended.
 */
class RecurrenceConflictException extends Exception {
    /**
     * 0 or 1, as in the class comment; callers tell the two cases apart by it.
     */
    final int code;

    RecurrenceConflictException(String message, int code) {
        super(message);
        this.code = code;
    }
}
