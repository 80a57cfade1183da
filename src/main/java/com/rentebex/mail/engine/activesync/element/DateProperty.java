package com.rentebex.mail.engine.activesync.element;

/** A date, kept as the text the server sent. */
public abstract class DateProperty extends StringElement {

    /**
     * The text is passed on unparsed, in the server's own form.
     */
    protected DateProperty(String value) {
        super(value);
    }
}
