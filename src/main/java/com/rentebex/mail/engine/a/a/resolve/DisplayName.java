package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * The recipient's display name.
 */
public final class DisplayName extends StringElement implements ElementType {
    /**
     * Creates a new DisplayName element.
     * 
     * @param aValue the value
     */
    public DisplayName(String aValue) {
        // Any string, including "", is accepted.
        super(aValue);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static DisplayName parse(Element element) {
        // An empty element gives a DisplayName holding "", never null.
        return new DisplayName(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "DisplayName";
    }
}
