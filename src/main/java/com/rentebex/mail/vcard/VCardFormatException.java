/*
 * Signals a malformed vCard; a VCardParseException subtype with optional message.
 */
package com.rentebex.mail.vcard;

public class VCardFormatException extends VCardParseException {

    public VCardFormatException() {
        super();
    }
    
    public VCardFormatException(final String message) {
        super(message);
    }

}
