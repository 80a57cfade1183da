/*
 * Holds the CC recipients text as a string element in the email namespace; fromNode reads the
 * node's first child as that text, or "" when the node has no children.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class CcProperty extends StringElement
implements PropertyDefaults {

    public CcProperty(String text) {
	super(text);
    }

    public static CcProperty fromNode(Element node) {
	return new CcProperty(node.getChildCount() > 0 ?
			(String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "CC";
    }
}
