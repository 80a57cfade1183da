package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The retrieval mode for the recipient certificate and certificate chain.
 */
public final class CertificateRetrieval extends IntegerProperty implements ElementType {
    /**
     * Shared instances for the values 1, 2 and 3. The public constructor still allows any other
     * int.
     */
    public static final CertificateRetrieval VALUE_1 = new CertificateRetrieval(1);
    public static final CertificateRetrieval VALUE_2 = new CertificateRetrieval(2);
    public static final CertificateRetrieval VALUE_3 = new CertificateRetrieval(3);

    /**
     * Creates a new CertificateRetrieval element.
     * 
     * @param aValue the value
     */
    public CertificateRetrieval(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "CertificateRetrieval";
    }
}
