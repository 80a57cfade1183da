/*
 * Builds an immutable Recipient element from a kxml2 DOM node. parse scans the children once,
 * routes each by tag name to the matching type's parse, and passes the results to the private
 * constructor, which keeps them in public final fields and registers them as children. Type,
 * DisplayName, EmailAddress and Availability keep the last occurrence. Every Certificates and
 * Picture child is collected, so a recipient can carry several of each.
 */
package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

public final class Recipient extends ComplexElement implements ElementType {

    public final Type              type;
    public final DisplayName       displayName;
    public final EmailAddress      emailAddress;
    public final Availability      availability;
    public final Certificates[]     certificates;
    public final Picture[]          pictures;

    /**
     * The parameters put certificates before availability, unlike the fields, so arguments must
     * follow this order. Children are still registered as type, display name, address,
     * availability, certificates, then pictures.
     */
    private Recipient( Type           _type,
                             DisplayName    _displayName,
                             EmailAddress   _emailAddress,
                              Certificates[] _certificates,
                              Availability     _availability,
                             Picture[]     _pictures ) {
        type = _type; addChild( type );
        displayName = _displayName; addChild( displayName );
        emailAddress = _emailAddress; addChild( emailAddress );
        availability = _availability; addChild( availability );
        certificates = _certificates; addChildren( certificates );
        pictures = _pictures; addChildren( pictures );
    }


    /**
     * As in Certificates.parse, each child must be an Element or the cast fails. Unknown tags are
     * ignored, and absent single tags stay null.
     */
    static Recipient parse( org.kxml2.kdom.Element node ) {
        Vector certificates_v = new Vector();
        Vector pictures_v = new Vector();

        Type type=null;
        DisplayName displayName=null;
        EmailAddress emailAddress=null;
        Availability availability=null;

        int n = node.getChildCount();
        for ( int i=0; i<n; i++ ) {
            final org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
            final String name = child.getName();
            if ( name.equals("Type") ) {
                type = Type.parse( child );
            } else if ( name.equals("DisplayName") ) {
                displayName = DisplayName.parse( child );
            } else if ( name.equals("EmailAddress") ) {
                emailAddress = EmailAddress.parse( child );
            } else if ( name.equals("Availability") ) {
                availability = Availability.parse( child );
            } else if ( name.equals("Certificates") ) {
                certificates_v.add( Certificates.parse( child ) );
            } else if ( name.equals("Picture") ) {
                pictures_v.add( Picture.parse(child) );
            }
        }

        // Arguments follow the constructor's order, with the certificates array before
        // availability. Both arrays are empty, not null, when no such children occur.
        return new Recipient( type, displayName, emailAddress,
            (Certificates[]) certificates_v.toArray(new Certificates[0]),
                                 availability, (Picture[]) pictures_v.toArray(new Picture[0]) );
    }

    @Override
    public Namespace getType() {
        return NAMESPACE;
    }
    @Override
    public String getName() {
        return "Recipient";
    }
}
