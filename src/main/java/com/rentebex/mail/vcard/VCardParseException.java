package com.rentebex.mail.vcard;

/**
 * Raised when a file cannot be read as vCard.
 */
public class VCardParseException extends Exception {

    public VCardParseException() {
        super();
    }

    /**
     * The message describes what in the text could not be read.
     */
    public VCardParseException(final String message) {
        super(message);
    }
}
