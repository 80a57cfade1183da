package com.rentebex.mail.engine.activesync.element;

/** A date and time, kept as the text the server sent. */
public abstract class DateTimeProperty extends StringElement {

    /**
     * The text is passed on unparsed, in the server's own form.
     */
    protected DateTimeProperty(String value) {
        super(value);
    }
}
