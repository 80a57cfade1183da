package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class Type extends IntegerProperty implements ElementType {
    public Type(int value) {
        super(value);
    }

    /*
     * Creates an instance from the supplied string value.
     */
    private static Type fromString(String aValue) {
        // Null, empty or non-integer text logs the value and returns null.
        if (aValue != null) {
            try {
                return new Type(Integer.parseInt(aValue));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid Type: " + aValue);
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
    public static Type parse(Element element) {
        // An empty element passes "", which yields null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Type";
    }
}
