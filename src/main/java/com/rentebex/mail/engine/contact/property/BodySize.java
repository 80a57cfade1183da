/*
 * Holds the "BodySize" integer element of the contacts namespace. parse takes the node's text and
 * converts it through the private fromString, and appendTo leaves the element out for protocol
 * 12.0 and later.
 */
package com.rentebex.mail.engine.contact.property;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

final public class BodySize extends IntegerProperty
    implements ContactCategory {

    private BodySize(int value) {
        super(value);
    }

    static private BodySize fromString(String value)
    {
        // Null, empty or non-numeric text yields null. For example, "2048" becomes BodySize(2048),
        // while the "" from a childless node fails parseInt, prints a message to standard error
        // and returns null.
        if(value != null) {
            try {
                int i = Integer.parseInt(value);
                return new BodySize(i);
            } catch(NumberFormatException e) {
                System.err.println("Invalid BodySize: " + value);
            }
        }
        return null;
    }
    static public BodySize parse(org.kxml2.kdom.Element node) {
        String value;
        int n = node.getChildCount();
        value = (n > 0 ? (String) node.getChild(0) : "");
        return fromString(value);
    }

    // Only written for protocol versions before 12.0.
    @Override
    public StringBuffer appendTo(StringBuffer buf, Namespace defaultNamespace,
                                 Namespace[] allNamespaces,
                                 ProtocolVersion protocolVersion,
                                 ElementContext parentContext) {
        // At 12.0 compareTo returns zero, which is not below zero, so the element is skipped and
        // buf is returned as passed.
        if (protocolVersion.compareTo(ProtocolVersion.V12_0) < 0) {
            return super.appendTo(buf, defaultNamespace, allNamespaces,
                                  protocolVersion, parentContext);
        }
        return buf;
     }
    
    @Override
    public Namespace getNamespace() {
        return defaultCategory;
    }

    @Override
    public String getName() { return "BodySize"; }
}
