/*
 * Wraps MIME content as a string element tagged MIMEData, built from a kXML element's first child.
 * Unlike the other classes here, it is not final, so it can be subclassed.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public class MimeData extends StringElement implements PropertyDefaults {

    public MimeData(String value) {
        super(value);
    }

    /**
     * No children gives an empty value; a first child that is not a String throws
     * ClassCastException.
     */
    public static MimeData fromNode(org.kxml2.kdom.Element node) {
        return new MimeData(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getTagName() {
        return "MIMEData";
    }

}
