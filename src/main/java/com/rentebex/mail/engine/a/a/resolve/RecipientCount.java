package com.rentebex.mail.engine.a.a.resolve;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

/**
 * The count of recipients.
 */
public final class RecipientCount extends IntegerProperty implements ElementType {
    /**
     * Creates a new RecipientCount element.
     * 
     * @param aValue the value
     */
    public RecipientCount(int aValue) {
        // The value is stored as given, with no range check.
        super(aValue);
    }

    /*
     * Creates an instance from the supplied string value.
     */
    private static RecipientCount fromString(String aValue) {
        // Null, empty or non-integer text logs the value and returns null, so the optional
        // RecipientCount stays absent.
        if (aValue != null) {
            try {
                return new RecipientCount(Integer.parseInt(aValue));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid RecipientCount: " + aValue);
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
    public static RecipientCount parse(Element element) {
        // An empty element passes "", which parses to null.
        return fromString(element.getChildCount() > 0 ? (String) element.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "RecipientCount";
    }
}
