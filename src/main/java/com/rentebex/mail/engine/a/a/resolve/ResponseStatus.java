package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The status of a response element.
 */
public final class ResponseStatus extends EnumProperty implements ElementType {
    /**
     * The recipient was found to be ambiguous. The returned list of recipients are suggestions. No certificate nodes were
     * returned.
     */
    public static final ResponseStatus AMBIGUOUS_SUGGESTIONS = new ResponseStatus(2, "The recipient was "
            + "found to be ambiguous. The returned list of recipients are suggestions. No certificate nodes were returned.");

    /**
     * The recipient was found to be ambiguous. The returned list is a partial list of suggestions. The total count of
     * recipients can be obtained from the RecipientCount element. No certificate nodes were returned.
     */
    public static final ResponseStatus AMBIGUOUS_PARTIAL = new ResponseStatus(3, "The recipient was "
            + "found to be ambiguous. The returned list is a partial list of suggestions. The total count of recipients "
            + "can be obtained from the RecipientCount element. No certificate nodes were returned.");

    /**
     * The global certificate limit was reached and the recipient's certificate could not be returned. The count of
     * certificates not returned can be obtained from the CertificateCount element.
     */
    public static final ResponseStatus CERTIFICATE_LIMIT_REACHED = new ResponseStatus(8, "The global "
            + "certificate limit was reached and the recipient's certificate could not be returned. "
            + "The count of certificates not returned can be obtained from the CertificateCount element.");

    /**
     * Expansion or enumeration of certificates for the members of the distribution list failed. The distribution list
     * may have membership over the limit that is set on the server.
     */
    public static final ResponseStatus EXPANSION_FAILED = new ResponseStatus(9, "Expansion or "
            + "enumeration of certificates for the members of the distribution list failed. The distribution list may "
            + "have membership over the limit that is set on the server.");

    /**
     * The recipient did not resolve to any contact or GAL entry.
     */
    public static final ResponseStatus NOT_RESOLVED = new ResponseStatus(4,
            "The recipient did not resolve to any contact or GAL entry.");

    /**
     * The recipient does not have a valid S/MIME certificate. No certificates were returned.
     */
    public static final ResponseStatus NO_VALID_CERTIFICATE = new ResponseStatus(7,
            "The recipient does not have a valid S/MIME certificate. No certificates were returned.");

    /**
     * Protocol error. Either an invalid parameter was specified or the range exceeded limits.
     */
    public static final ResponseStatus PROTOCOL_ERROR = new ResponseStatus(5, "Protocol error. "
            + "Either an invalid parameter was specified or the range exceeded limits.");

    /**
     * An error on the server occurred. The client should retry.
     */
    public static final ResponseStatus SERVER_ERROR = new ResponseStatus(6,
            "An error on the server occurred. The client should retry.");

    /**
     * Success.
     */
    public static final ResponseStatus SUCCESS = new ResponseStatus(1, "Success.");

    private ResponseStatus(int aValue, String aDescription) {
        super(aValue, aDescription);
    }

    /**
     * Codes 1 to 9 map to the shared constants, so known statuses can be compared by identity. Any
     * other code gets a fresh instance that carries the raw code and a generic description, so
     * callers can still read the number.
     */
    private static ResponseStatus fromCode(int code) {
        ResponseStatus s;
        switch (code) {
            case 1:
                s = SUCCESS;
                break;
            case 2:
                s = AMBIGUOUS_SUGGESTIONS;
                break;
            case 3:
                s = AMBIGUOUS_PARTIAL;
                break;
            case 4:
                s = NOT_RESOLVED;
                break;
            case 5:
                s = PROTOCOL_ERROR;
                break;
            case 6:
                s = SERVER_ERROR;
                break;
            case 7:
                s = NO_VALID_CERTIFICATE;
                break;
            case 8:
                s = CERTIFICATE_LIMIT_REACHED;
                break;
            case 9:
                s = EXPANSION_FAILED;
                break;
            default:
                // An unknown code is reported and kept rather than rejected, so parsing goes on
                // past statuses this table does not list.
                System.err.println("Unknown Status: " + code);
                s = new ResponseStatus(code, "Global error status.");
                break;
        }
        return s;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric or empty text, and that
     * exception is not caught here.
     */
    static ResponseStatus fromString(String value) {
        return fromCode(Integer.parseInt(value));
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static ResponseStatus parse(Element element) {
        // If element.getChildCount() is not positive, the empty string is passed on and fromString throws. An
        // empty Status element therefore fails the parse instead of yielding null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Status";
    }
}
