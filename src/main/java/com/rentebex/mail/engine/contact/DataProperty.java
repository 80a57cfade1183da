package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IdElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * GAL/Data element.
 */
public final class DataProperty
extends IdElement
implements ContactDefaults {
    private DataProperty(String value) {
        super(value);
    }

    public static DataProperty fromString(String value) {
        return value != null ? new DataProperty(value) : null;
    }
    
    public static DataProperty fromNode(org.kxml2.kdom.Element node) {
        // When node.getChildCount() is not positive this passes an empty string, so the result is an element
        // with an empty value, not the null that fromString returns for null.
        String value = node.getChildCount() > 0 ? (String)node.getChild(0) : "";
        return fromString(value);
    }


    //===============================================
    // Overriding the super implementation
    //===============================================
    /**
     * {@inheritDoc}
     * Such an element should not be sent to a server at an 
     * earlier protocol version that it supports.
     */
    @Override
    public StringBuffer appendTo(
    StringBuffer sb,
    Namespace parentType,
    Namespace[] activeTypes,
    ProtocolVersion version,
    ElementContext context) {

        // Below GAL_PICTURE_MINIMUM the buffer is returned untouched, so nothing is written for
        // this element. PictureProperty and StatusProperty apply the same gate.
        return version.compareTo(ProtocolVersion.GAL_PICTURE_MINIMUM) >= 0 ?
               super.appendTo(
                   sb, parentType, activeTypes, version, context) :
               sb;
    }
    

    /**
     * {@inheritDoc}
     */
    @Override
    public Namespace getSourceType() {
        return GAL_SOURCE;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getElementName() {
        return "Data";
    }
    
}
