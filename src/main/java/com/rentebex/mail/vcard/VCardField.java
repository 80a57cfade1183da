package com.rentebex.mail.vcard;

import java.util.List;

/**
 * An EMAIL (type 1, value) or ADR (type 2, parts: po box, extended, street, city, state, postal,
 * country); subtype 100 internet, 101 home, 103 work, 111 other.
 */
public class VCardField extends VCardTypedValue {
    /**
     * The inherited type holds the kind (1 or 2). parts is null for an EMAIL.
     */
    public int subtype;
    public List<String> parts;
}
