/*
 * Reads the IsInline flag as an integer from a string or XML text and holds it as a boolean in the
 * body namespace.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class IsInlineElement extends BooleanProperty implements BodyNamespace {
	
	public IsInlineElement(boolean value) {
		super(value);
	}
	
	public static IsInlineElement fromString(String value) {
		if (value != null) {
			try {
				// Any non-zero number is true, e.g. "1" or "5"; "0" is false, and non-numeric text
				// is logged and gives null.
				return new IsInlineElement(Integer.parseInt(value) != 0);
			}
			catch (NumberFormatException ex) {
				System.err.println("Invalid IsInline: " + value);
			}
		}
		return null;
	}
	
	public static IsInlineElement fromNode(Element node) {
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "IsInline";
	}
}
