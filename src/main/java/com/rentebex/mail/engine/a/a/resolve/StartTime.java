package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The start time of the considered free/busy interval.
 */
public final class StartTime extends DateProperty implements ElementType {
    /*
     * Creates a new StartTime element.
     * 
     * @param aValue the value
     */
    private StartTime(String aValue) {
        // Private, so instances come only from fromString or parse.
        super(aValue);
    }

    /**
     * Creates an element instance from the supplied string value.
     * 
     * @param aValue the value
     * @return null if aValue is null
     */
    public static StartTime fromString(String aValue) {
        // Null in gives null out, which lets Availability.create treat a missing start as absent.
        return aValue != null ? new StartTime(aValue) : null;
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static StartTime parse(Element element) {
        // An empty element becomes "", giving a non-null StartTime.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    // ===================
    // Superclass override
    // ===================

    @Override
    public StringBuffer writeTo(StringBuffer aStringBuffer, Namespace aParentNS, Namespace[] aNSDeclarations,
            ProtocolVersion aVersion, ElementContext aContext) {
        return aVersion.compareTo(ProtocolVersion.WITH_AVAILABILITY) >= 0
                ? super.writeTo(aStringBuffer, aParentNS, aNSDeclarations, aVersion, aContext) : aStringBuffer;
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "StartTime";
    }
}
