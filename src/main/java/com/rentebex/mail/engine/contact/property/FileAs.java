/*
 * Wraps one string as the "FileAs" element of the contacts namespace, built by fromString or
 * parse.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

final public class FileAs extends StringElement
    implements ContactCategory {

    private FileAs(String value) {
        super(value);
    }

    static public FileAs fromString(String value)
    {
        // A null string gives null, not an element.
        return (value != null ? new FileAs(value) : null);
    }

    static public FileAs parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        // With no children the value is an empty string. A non-text first child makes the cast
        // throw ClassCastException.
        value = (n > 0 ? (String) node.getChild(0) : "");
        return FileAs.fromString(value);
    }

    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "FileAs"; }
}
