package com.rentebex.mail.vcard;

/**
 * A typed vCard value: a TEL with its phone type code (101 home, 102 mobile, 103 work, 104 work
 * fax, 105 home fax, 106 company, 107 pager, 108 assistant, 109 car, 110 radio), an extra type
 * label and the PREF mark.
 */
public class VCardTypedValue {
    /**
     * In a VCardField this holds the kind instead: 1 for EMAIL, 2 for ADR.
     */
    public int type;
    public String value;
    public String label;
    public boolean pref;
}
