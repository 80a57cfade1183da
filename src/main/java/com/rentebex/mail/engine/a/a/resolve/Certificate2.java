package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * A certificate for the recipient.
 */
public final class Certificate2 extends StringElement implements ElementType {
    /*
     * Creates a new Certificate element.
     * 
     * @param aValue the value
     */
    Certificate2(String aValue) {
        // Package-private, so outside code gets instances only through parse.
        super(aValue);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static Certificate2 parse(Element element) {
        // An empty element yields an instance holding "".
        return new Certificate2(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        // The element name is "Certificate", not the class name.
        return "Certificate";
    }
}
