/*
 * Wraps the Wait value as an integer property parsed from text, and writes it out only for
 * protocol version 12.1 and later.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

public final class WaitInterval extends IntegerProperty implements SchemaElement {
	private WaitInterval(int n_minutes) {
		super(n_minutes);
	}

	/**
	 * Any int is accepted, zero and negatives included. Null yields null, and text such as "ten"
	 * is logged and yields null.
	 */
	public static WaitInterval fromString(String s) {
		if (s != null)
			try {
				int code = Integer.parseInt(s);
				return new WaitInterval(code);
			} catch (NumberFormatException e) {
				System.err.println("Invalid Wait: " + s);
			}
		return null;
	}

	public static WaitInterval fromNode(org.kxml2.kdom.Element node) {
		// An element with no children passes "", which fails to parse, so it is logged and yields
		// null. The first child is cast to String, so it must be text.
		return fromString(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
	}

	@Override
	public StringBuffer appendTo(StringBuffer sb, Namespace parent,
			Namespace[] path, ProtocolVersion pv, ElementContext context) {
		// Below 12.1 the buffer comes back unchanged and the element is omitted.
		return (pv.compareTo(ProtocolVersion.V12_1) >= 0) ? super.appendTo(sb,
				parent, path, pv, context) : sb;
	}

	@Override
	public Namespace getSchema() {
		return schema;
	}

	@Override
	public String getName() {
		return "Wait";
	}
}
