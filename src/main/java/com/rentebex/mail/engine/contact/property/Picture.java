package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.BinaryProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Picture property of a contact, held as binary data.
 */
public final class Picture
    extends BinaryProperty
    implements ContactCategory
{
	
    private Picture(byte[] data) {
        super(data);
    }


	    
    /**
     * Create a Picture from bytes converted by the codec helper.
     * Returns null when memory runs out.
     */
    public static Picture parseBytes(byte[] bytes) {
    	Picture pic = null;
    	try {
    		// The bytes are stored only after passing through a(...). Null input, or running out
    		// of memory, leaves the result null.
    		pic = (bytes != null) ? new Picture(org.apache.commons.codec.binary.Base64.encodeBase64(bytes)) : null;
    	} catch (OutOfMemoryError e) {
    		// Nothing to do.
    	}
    	return pic;
    }
    
    /**
     * Create a Picture from the bytes of a string.
     * Returns null when memory runs out.
     */
    public static Picture parse(String value) {
    	Picture pic = null;
    	try {
    		// The string's bytes in the platform default charset are stored directly, without the
    		// a(...) step used by parseBytes.
    		pic = (value != null) ? new Picture(value.getBytes()) : null;
    	} catch (OutOfMemoryError e) {
    		// Nothing to do.
    	}
    	return pic;
    }


    /**
     * Parse a Picture from a node.
     */
    public static Picture parseNode(org.kxml2.kdom.Element node) {
        String value = "";
        if (node.getChildCount() > 0) {
            // When node.getChildCount() is zero or less, the value stays empty, which gives a Picture with
            // zero bytes, not null.
            value = (String) node.getChild(0);
        }
        return parse(value);
    }
    
    /**
     * Return the picture data as converted by the codec helper.
     */
    @Override
    public byte[] getData() {
        // Each call returns d(data), not the stored field, so the stored bytes and the returned
        // bytes can differ.
        return org.apache.commons.codec.binary.Base64.decodeBase64(data);
    }

    /**
     * Return the namespace for Picture.
     */
    @Override
    public Namespace getKey() {
        // Every contact property here reports the same default namespace.
        return ContactCategory.defaultCategory;
    }

    /**
     * Get the property name.
     */
    @Override
    public String getPropertyName() {
        return "Picture";
    }
}
