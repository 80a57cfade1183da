/*
 * Maps the numeric body type code to one of four shared constants, parsing it from a string, an
 * XML node's text or an Integer. Unknown or unparseable codes are logged to stderr and give null.
 * The element is written only for version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class BodyTypeElement extends EnumProperty implements BodyNamespace {
	public static final BodyTypeElement PLAIN_TEXT = new BodyTypeElement(1, "Plain text");
	public static final BodyTypeElement HTML = new BodyTypeElement(2, "HTML");
	public static final BodyTypeElement RTF = new BodyTypeElement(3, "RTF");
	public static final BodyTypeElement MIME = new BodyTypeElement(4, "MIME");
	
	private BodyTypeElement(int code, String name) {
		super(code, name);
	}
	
	public static BodyTypeElement fromString(String value) {
		BodyTypeElement bodyType = null;
		try {
			// A null string gives null without logging; "abc" throws NumberFormatException, which
			// is caught below, so null comes back after a log line.
			bodyType = value != null ? fromInteger(Integer.parseInt(value)) : null;
		}
		catch (NumberFormatException ex) {
			System.err.println("Invalid Type: " + value);
		}
		return bodyType;
	}
	
	public static BodyTypeElement fromNode(Element node) {
		// An empty node is treated as "", which fails to parse and yields null.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}
	
	public static BodyTypeElement fromInteger(Integer value) {
		BodyTypeElement bodyType;
		if (value == null) {
			bodyType = null;
		} else {
			// Codes 1 to 4 return the shared instances, so callers can compare with ==; for
			// example, 3 gives RTF and 5 falls to default.
			switch (value) {
			case 1:
				bodyType = PLAIN_TEXT;
				break;
			case 2:
				bodyType = HTML;
				break;
			case 3:
				bodyType = RTF;
				break;
			case 4:
				bodyType = MIME;
				break;
			default:
				System.err.println("Invalid Type: " + value);
				bodyType = null;
			}
		}
		return bodyType;
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		return protocolVersion.compareTo(ProtocolVersion.V12_0) >= 0
				? super.appendTo(buf, parentNamespace, namespacesSeen, protocolVersion, context)
				: buf;
	}
	
	@Override
	public Namespace getNamespace() {
		return NAMESPACE;
	}
	
	@Override
	public String getTagName() {
		return "Type";
	}
}
