/*
 * Maps the integer text of an S/MIME encryption negotiation node to one of three shared constants:
 * 0 means no negotiation, 1 means negotiate a strong algorithm, and 2 means negotiate any
 * algorithm.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllowSMIMEEncryption extends EnumProperty implements
        PolicySetting {

    public static final AllowSMIMEEncryption DO_NOT_NEGOTIATE = new AllowSMIMEEncryption(
            0, "Do not negotiate");
    public static final AllowSMIMEEncryption NEGOTIATE_STRONG = new AllowSMIMEEncryption(
            1, "negotiate a strong algorithm");
    public static final AllowSMIMEEncryption NEGOTIATE_ANY = new AllowSMIMEEncryption(
            2, "negotiate any algorithm");

    private AllowSMIMEEncryption(int value, String description) {
        super(value, description);
    }

    /**
     * Returns the shared constant for codes 0 to 2; any other code, such as 4, is logged to
     * standard error and gives null, so callers have to check for null.
     */
    private static AllowSMIMEEncryption fromValue(int value) {
        AllowSMIMEEncryption result;

        switch (value) {
        case 0:
            result = DO_NOT_NEGOTIATE;
            break;

        case 1:
            result = NEGOTIATE_STRONG;
            break;

        case 2:
            result = NEGOTIATE_ANY;
            break;

        default:
            System.err.println("Unknown AllowSMIMEEncryption: " + value);
            result = null;
        }
        return result;
    }

    /**
     * Text that is not an integer, including the empty string from a childless node, makes
     * Integer.parseInt throw NumberFormatException, which reaches the caller uncaught.
     */
    static AllowSMIMEEncryption parseString(String s) {
        return fromValue(Integer.parseInt(s));
    }

    public static AllowSMIMEEncryption parse(org.kxml2.kdom.Element data) {
        return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
    }

    @Override
    public Namespace getType() {
        return provisionType;
    }

    /**
     * The reported element name is AllowSMIMEEncryptionAlgorithmNegotiation, which is longer than
     * the class name.
     */
    @Override
    public String getName() {
        return "AllowSMIMEEncryptionAlgorithmNegotiation";
    }
}
