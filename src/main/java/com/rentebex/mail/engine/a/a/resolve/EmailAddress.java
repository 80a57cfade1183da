package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * An email address.
 */
public final class EmailAddress extends StringElement implements ElementType {
    /**
     * Creates a new EmailAddress element.
     * 
     * @param aValue the text value
     */
    public EmailAddress(String aValue) {
        super(aValue);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static EmailAddress parse(Element element) {
        // An empty element still yields an instance, holding "" rather than null.
        return new EmailAddress(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "EmailAddress";
    }
}
