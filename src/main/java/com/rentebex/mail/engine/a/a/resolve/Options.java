package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * A nested element grouping of processing options for the request.
 */
public final class Options extends ComplexElement implements ElementType {
    // ======
    // Fields
    // ======

    /**
     * Optional child element of type {@link Availability Availability}.
     */
    public final Availability availability;

    /**
     * Child element of type {@link CertificateRetrieval CertificateRetrieval}.
     */
    public final CertificateRetrieval certificateRetrieval;

    /**
     * Child element of type {@link MaxAmbiguousRecipients MaxAmbiguousRecipients}.
     */
    public final MaxAmbiguousRecipients maxAmbiguousRecipients;

    /**
     * Child element of type {@link MaxCertificates MaxCertificates}.
     */
    public final MaxCertificates maxCertificates;

    /**
     * Optional child element of type {@link Picture Picture}.
     */
    public final Picture picture;

    /**
     * Creates a new instance of the Options element.
     * 
     * @param aCertificateRetrieval child element
     * @param aMaxCertificates child element
     * @param aMaxAmbiguousRecipients child element
     * @param aAvailability optional child element
     * @param aPicture optional child element
     */
    public Options(CertificateRetrieval aCertificateRetrieval, MaxCertificates aMaxCertificates,
            MaxAmbiguousRecipients aMaxAmbiguousRecipients, Availability aAvailability, Picture aPicture) {
        // The order of these addChild calls sets the child order in the output. Availability and
        // Picture may be null; they come last.
        certificateRetrieval = aCertificateRetrieval;
        addChild(certificateRetrieval);
        maxCertificates = aMaxCertificates;
        addChild(maxCertificates);
        maxAmbiguousRecipients = aMaxAmbiguousRecipients;
        addChild(maxAmbiguousRecipients);
        availability = aAvailability;
        addChild(availability);
        picture = aPicture;
        addChild(picture);
    }

    /**
     * Creates a new instance of the Options element.
     * 
     * @param aCertificateRetrieval child element
     * @param aMaxCertificates child element
     * @param aMaxAmbiguousRecipients child element
     */
    public Options(CertificateRetrieval aCertificateRetrieval, MaxCertificates aMaxCertificates,
            MaxAmbiguousRecipients aMaxAmbiguousRecipients) {
        // Leaves out Availability and Picture, giving a request with only the certificate options.
        this(aCertificateRetrieval, aMaxCertificates, aMaxAmbiguousRecipients, null, null);
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Options";
    }
}
