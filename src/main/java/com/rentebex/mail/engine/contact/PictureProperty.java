/*
 * Models a picture inside a GAL search result as a complex element with a StatusProperty child and
 * a DataProperty child. fromNode walks the parsed node, picks out Status and Data by tag and hands
 * each to its own parser, and the constructor then registers both as children. When serialized,
 * the picture and both children share the GAL_PICTURE_MINIMUM version gate.
 */
package com.rentebex.mail.engine.contact;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * GAL/Picture element.
 */
public final class PictureProperty
extends ComplexElement
implements ContactDefaults {
    //===============================================
    // Constructors
    //===============================================
    public final StatusProperty status;
    public final DataProperty data;
    /**
     * The fields hold the same objects passed to addChild, so callers can read status and data
     * directly. Either field is null when fromNode finds no matching child.
     */
    public PictureProperty(
    StatusProperty status, 
    DataProperty data) {
        this.status = status;
        addChild(status);
        this.data = data;
        addChild(data);
    }
    
    public static PictureProperty fromNode(org.kxml2.kdom.Element node) {
        StatusProperty status = null;
        DataProperty data = null;
        // Each child is cast to an element. Tags other than Status and Data are skipped, and a
        // repeated tag keeps the last child read.
        for (int i = 0, limit = node.getChildCount(); i < limit; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String tag = child.getName();
            
            if (tag.equals("Status")) {
                // StatusProperty.fromNode returns null for non-integer text, so status can be null
                // even when a Status tag is present.
                status = StatusProperty.fromNode(child);
            } else if (tag.equals("Data")) {
                data = DataProperty.fromNode(child);
            }
        }
        return new PictureProperty(status, data);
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

        // Below the minimum version, sb is returned untouched, so the whole picture subtree is
        // left out.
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
        return "Picture";
    }
    
}
