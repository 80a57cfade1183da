package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * A string that contains free/busy information for multiple recipients.
 */
public final class MergedFreeBusy extends StringElement implements ElementType {
    /*
     * Creates a MergedFreeBusy element instance.
     */
    private MergedFreeBusy(String aValue) {
        // Private, so instances come only from fromString or parse.
        super(aValue);
    }

    /**
     * Creates a new MergedFreeBusy element.
     * 
     * @param aValue the value
     * @return null if aValue is null
     */
    public static MergedFreeBusy fromString(String aValue) {
        // Null in gives null out. Empty text is kept as an instance.
        return aValue != null ? new MergedFreeBusy(aValue) : null;
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static MergedFreeBusy parse(Element element) {
        // An empty element yields an instance holding "".
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        // Only written from WITH_AVAILABILITY on. Otherwise the buffer passes through unchanged.
        return aVersion.compareTo(ProtocolVersion.WITH_AVAILABILITY) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MergedFreeBusy";
    }
}
