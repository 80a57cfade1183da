/*
 * Wraps an AllOrNone flag in the body namespace as a boolean element, built from an integer and
 * written only for protocol version 12.0 or later.
 */
package com.rentebex.mail.engine.a.a.body;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class AllOrNoneElement extends BooleanProperty implements BodyNamespace {
	
	private AllOrNoneElement(boolean value) {
		super(value);
	}
	
	public static AllOrNoneElement fromInteger(Integer value) {
		// Null in gives null out, so a missing setting yields no element; any non-zero integer
		// becomes true, e.g. 2 gives true and 0 gives false.
		return value != null ? new AllOrNoneElement(value != 0) : null;
	}
	
	@Override
	public StringBuffer appendTo(
			StringBuffer buf,
			Namespace parentNamespace,
			Namespace[] namespacesSeen,
			ProtocolVersion protocolVersion,
			ElementContext context) {
		// Below V12_0 the buffer is returned untouched, so the element is dropped.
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
		return "AllOrNone";
	}
}
