package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The maximum number of pictures to return for a recipient.
 */
public final class MaxPictures extends IntegerProperty implements ElementType {
    /**
     * Creates a new MaxPictures element.
     * 
     * @param aValue the value
     */
    public MaxPictures(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    /**
     * Creates an element instance from the supplied string value.
     * 
     * @param aValue the value
     * @return null if aValue is not an integer
     */
    public static MaxPictures fromString(String aValue) {
        // Null or non-integer text, including "" and overflowing numbers, returns null after
        // logging.
        if (aValue != null) {
            try {
                return new MaxPictures(Integer.parseInt(aValue));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid value: " + aValue);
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
    public static MaxPictures parse(Element element) {
        // An empty element becomes "", so fromString returns null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Omitted below WITH_PICTURES, and the buffer is returned as is.
        return aVersion.compareTo(ProtocolVersion.WITH_PICTURES) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MaxPictures";
    }
}
