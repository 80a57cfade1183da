/*
 * Holds a non-negative truncation size as an integer element in the body namespace, written only
 * for protocol version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class TruncationSizeElement extends IntegerProperty implements BodyNamespace {
	
	private TruncationSizeElement(int value) {
		super(value);
	}
	
	public static TruncationSizeElement fromInteger(Integer value) {
		// Null or negative input gives null; for example, -1 yields no element, while 0 and 500
		// are kept as they are.
		return value != null && value >= 0 ? new TruncationSizeElement(Math.min(value, Integer.MAX_VALUE)) : null;
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Earlier versions skip it and return the buffer unchanged.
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
		return "TruncationSize";
	}
}
