package com.rentebex.mail.engine.activesync.element;

/** A property whose value is a string. */
public abstract class StringProperty extends StringElement {

    protected StringProperty(String value) {
        // The value may be null; it is stored as given.
        super(value);
    }
}
