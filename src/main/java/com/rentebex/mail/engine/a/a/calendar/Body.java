/*
 * Holds the calendar body text as a string element, written only for older protocol versions. Any
 * non-null string is accepted as is.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Body extends StringElement
		implements CalendarProperty {

	private Body(final String value) {
		super(value);
	}

	public static Body fromString(final String value) {
		// Only null gives null. An empty string, including the one fromElement supplies for a
		// childless element, yields a Body with empty text.
		return value != null ? new Body(value) : null;
	}

	public static Body fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	// Only written for protocol versions older than V12_0.
	@Override
	public StringBuffer appendTo(final StringBuffer buf, final Namespace contextNamespace, final Namespace[] existingNamespaces, final ProtocolVersion version, final ElementContext context) {
		// For V12_0 and later, the same buffer is returned with nothing appended, so callers can
		// chain regardless of version.
		return version.compareTo(ProtocolVersion.V12_0) < 0
		? super.appendTo(buf, contextNamespace, existingNamespaces, version, context)
				: buf;
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Body";
	}

}
