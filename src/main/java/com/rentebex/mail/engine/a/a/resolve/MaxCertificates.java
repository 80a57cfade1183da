package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * The maximum number of certificates for the recipient to return.
 */
public final class MaxCertificates extends IntegerProperty implements ElementType {
    /**
     * Creates a MaxCertificates element instance.
     * 
     * @param aValue the maximum count
     */
    public MaxCertificates(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MaxCertificates";
    }
}
