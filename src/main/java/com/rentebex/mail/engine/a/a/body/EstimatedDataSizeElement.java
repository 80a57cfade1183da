/*
 * Parses the estimated size as an integer into an element in the body namespace, from a string or
 * an XML node's text, and writes it only for version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class EstimatedDataSizeElement extends IntegerProperty implements BodyNamespace {
	
	private EstimatedDataSizeElement(int value) {
		super(value);
	}
	
	public static EstimatedDataSizeElement fromString(String value) {
		if (value != null) {
			try {
				// "1024" gives an element of 1024; text such as "1k", or a value beyond int range,
				// throws NumberFormatException, which is logged, and null is returned.
				return new EstimatedDataSizeElement(Integer.parseInt(value));
			}
			catch (NumberFormatException ex) {
				System.err.println("Invalid EstimatedDataSize: " + value);
			}
		}
		return null;
	}
	
	public static EstimatedDataSizeElement fromNode(Element node) {
		// An empty node is passed on as "", so it too ends as null after a log line.
		return fromString(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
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
		return "EstimatedDataSize";
	}
}
