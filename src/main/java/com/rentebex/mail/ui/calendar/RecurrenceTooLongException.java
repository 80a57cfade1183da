package com.rentebex.mail.ui.calendar;

/**
 * An event lasts longer than the interval between two occurrences of its rule.
 */
class RecurrenceTooLongException extends Exception {
    /**
     * Carries only a message; unlike the conflict case there is no code.
     */
    RecurrenceTooLongException(String message) {
        super(message);
    }
}
