package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * An end time for free/busy information.
 */
public final class EndTime extends DateProperty implements ElementType {
    /*
     * Creates a new EndTime element.
     * 
     * @param aValue the value
     */
    private EndTime(String aValue) {
        super(aValue);
    }

    /**
     * Creates an element instance from the supplied string value.
     * 
     * @param aValue the value
     * @return null if aValue is null
     */
    public static EndTime fromString(String aValue) {
        // Null in gives null out, so callers such as Availability.create can treat a missing time
        // as absent. Empty text still builds an instance.
        return aValue != null ? new EndTime(aValue) : null;
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static EndTime parse(Element element) {
        // An empty element becomes "", not null, so parse always returns an instance.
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
        return "EndTime";
    }
}
