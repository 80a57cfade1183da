package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The maximum picture size.
 */
public final class MaxSize extends IntegerProperty implements ElementType {
    /**
     * Creates a new MaxSize element.
     * 
     * @param aValue the value
     */
    public MaxSize(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    /**
     * Creates an element instance from the supplied string value.
     * 
     * @param aValue the value
     * @return null if aValue is not an integer
     */
    public static MaxSize fromString(String aValue) {
        // Null, empty or non-integer text gives null. Overflowing values such as "3000000000" also
        // fail parseInt and give null.
        if (aValue != null) {
            try {
                return new MaxSize(Integer.parseInt(aValue));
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
    public static MaxSize parse(Element element) {
        // An empty element becomes "", which fromString turns into null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Skipped below WITH_PICTURES, so the buffer is returned unchanged.
        return aVersion.compareTo(ProtocolVersion.WITH_PICTURES) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MaxSize";
    }
}
