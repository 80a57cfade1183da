package com.rentebex.mail.engine.activesync.element;

/** A binary element given as its text. */
public abstract class BinaryElement extends BinaryProperty {

    /**
     * Null text stays null; BinaryProperty turns any other text into bytes.
     */
    protected BinaryElement(String text) {
        super(text);
    }
}
