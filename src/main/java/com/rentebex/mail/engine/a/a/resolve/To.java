package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/**
 * A list of mailboxes or aliases to resolve.
 */
public final class To extends StringElement implements ElementType {
    /*
     * Creates a new To element instance.
     */
    public To(String aValue) {
        // Any string is accepted, including "".
        super(aValue);
    }

    /**
     * Parses an XML element and creates a new object, if possible.
     * 
     * @param element the element to parse
     * @return the newly created object
     */
    public static To parse(Element element) {
        // An empty element yields a To holding "", never null.
        return new To(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "To";
    }
}
