/*
 * Wraps body data as a binary element in the body namespace, built from a string or an XML node's
 * text; a null string gives null.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.BinaryElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class DataElement extends BinaryElement implements BodyNamespace {
	
	private DataElement(String value) {
		super(value);
	}
	
	public static DataElement fromString(String value) {
		return value != null ? new DataElement(value) : null;
	}
	
	public static DataElement fromNode(Element node) {
		// An empty node still yields an element holding the empty string.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Data";
	}
}
