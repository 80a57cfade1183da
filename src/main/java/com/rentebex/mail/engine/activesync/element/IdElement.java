package com.rentebex.mail.engine.activesync.element;

/** An element that carries an identifier as text. */
public abstract class IdElement extends StringElement {

    /**
     * The identifier goes to StringElement unchanged.
     */
    protected IdElement(String value) {
        super(value);
    }
}
