package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * A mini certificate for the recipient.
 */
public final class MiniCertificate extends StringElement implements ElementType {
    /*
     * Creates a new MiniCertificate element.
     * 
     * @param aValue the value
     */
    MiniCertificate(String aValue) {
        // Package-private, so outside code gets instances only through parse.
        super(aValue);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static MiniCertificate parse(Element element) {
        // An empty element yields an instance holding "".
        return new MiniCertificate(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MiniCertificate";
    }
}
