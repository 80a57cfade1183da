/*
 * Holds the content class text as a string element in the email namespace; fromNode takes the
 * node's first child as that text and falls back to "" when the node has no children.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class ContentClassProperty extends StringElement
implements PropertyDefaults {

    public ContentClassProperty(String text) {
	super(text);
    }

    public static ContentClassProperty fromNode(Element node) {
	return new ContentClassProperty(node.getChildCount() > 0 ?
			(String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "ContentClass";
    }
}
