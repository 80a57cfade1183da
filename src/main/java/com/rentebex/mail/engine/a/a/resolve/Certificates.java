/*
 * Turns a kxml2 DOM element into an immutable Certificates element whose parts are public final
 * fields. The static parse walks the node's children once and sends each one by tag name to the
 * matching type's parse. The results go to the private constructor, which stores each part and
 * registers it as a child of the ComplexElement base. Single-valued parts keep the last
 * occurrence; repeated MiniCertificate and Certificate entries are kept in document order.
 */
package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

public final class Certificates extends ComplexElement implements ElementType {


    public final ResponseStatus      status;
    public final CertificateCount     certificateCount;
    public final RecipientCount     recipientCount;
    public final MiniCertificate[]     miniCertificates;
    public final Certificate2[]         certificates;

    /**
     * Children are registered in this fixed order whatever order the XML used, and each array is
     * added entry by entry through addChildren.
     */
    private Certificates( ResponseStatus           _status,
                                CertificateCount    _certificateCount,
                                RecipientCount    _recipientCount,
                               MiniCertificate[]   _miniCertificates,
                                  Certificate2[]     _certificates) {
        status = _status; addChild(status);
        certificateCount = _certificateCount; addChild( certificateCount );
        recipientCount = _recipientCount; addChild( recipientCount );
        miniCertificates = _miniCertificates; addChildren( miniCertificates );
        certificates = _certificates; addChildren( certificates );
    }


    /**
     * Every child of node must be a kxml2 Element, because the cast throws ClassCastException on
     * anything else, such as a text node. Unrecognised tag names are skipped, and a single-valued
     * tag absent from the input leaves its field null.
     */
    static Certificates parse( org.kxml2.kdom.Element node ) {
        Vector miniCertificates_v = new Vector();
        Vector certificates_v = new Vector();

        ResponseStatus           status=null;
        CertificateCount      certificateCount=null;
        RecipientCount         recipientCount=null;

        int n = node.getChildCount();
        for ( int i=0; i<n; i++ ) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String name = child.getName();
            if ( name.equals("Status") ) {
                status = ResponseStatus.parse( child );
            } else if ( name.equals("CertificateCount") ) {
                certificateCount = CertificateCount.parse( child );
            } else if ( name.equals("RecipientCount") ) {
                recipientCount = RecipientCount.parse( child );
            } else if ( name.equals("MiniCertificate") ) {
                miniCertificates_v.add( MiniCertificate.parse( child ) );
            } else if ( name.equals("Certificate") ) {
                certificates_v.add( Certificate2.parse( child ) );
            }
        }

        // toArray with a zero-length typed array returns a correctly typed array, which is empty
        // rather than null when no such entries were seen.
        return new Certificates( status, certificateCount, recipientCount, (MiniCertificate[]) miniCertificates_v.toArray(new MiniCertificate[0]), (Certificate2[]) certificates_v.toArray(new Certificate2[0]) );
    }


    @Override
    public Namespace getType() {
        return NAMESPACE;
    }
    @Override
    public String getName() {
        return "Certificates";
    }

}
