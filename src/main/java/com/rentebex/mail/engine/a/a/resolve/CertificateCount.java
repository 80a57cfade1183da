package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/*
 * The number of certificates for the recipient.
 */
public final class CertificateCount extends IntegerProperty implements ElementType {
    /**
     * Creates a new CertificateCount element.
     * 
     * @param aValue the value
     */
    public CertificateCount(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    /*
     * Creates an instance from the supplied string value.
     */
    private static CertificateCount fromString(String aValue) {
        // Returns null for null or non-integer text, including the empty string, after logging the
        // bad text.
        if (aValue != null) {
            try {
                return new CertificateCount(Integer.parseInt(aValue));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid MinDevicePasswordLength: " + aValue);
            }
        }
        return null;
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static CertificateCount parse(Element element) {
        // An empty element passes "" on, which fails parseInt and so yields null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "CertificateCount";
    }
}
