package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IdElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The data of the recipient's picture.
 */
public final class Data extends IdElement implements ElementType {
    /*
     * Creates a new Data element.
     * 
     * @param aValue the value
     */
    private Data(String aValue) {
        // Private, so instances come only through fromString or parse.
        super(aValue);
    }

    /**
     * Creates an element instance from the supplied string value.
     * 
     * @param aValue the value
     * @return null if aValue is null
     */
    public static Data fromString(String aValue) {
        // Null in gives null out. Any non-null text, even "", builds an instance.
        return aValue != null ? new Data(aValue) : null;
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static Data parse(Element element) {
        // An empty element becomes "" and so a non-null Data.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Below WITH_PICTURES nothing is written and the buffer comes back unchanged.
        return aVersion.compareTo(ProtocolVersion.WITH_PICTURES) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Data";
    }
}
