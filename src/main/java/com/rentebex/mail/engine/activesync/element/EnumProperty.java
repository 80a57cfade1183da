package com.rentebex.mail.engine.activesync.element;

/** One of a fixed set of codes, each with a description. */
public abstract class EnumProperty extends IntegerProperty {
    private final String description;

    protected EnumProperty(int code, String description) {
        super(code);
        this.description = description;
    }

    /**
     * The same number as getValue.
     */
    public int getCode() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    /**
     * toString shows this after the code, e.g. "Name: 2 (description)".
     */
    @Override
    protected String describe() {
        return description;
    }
}
