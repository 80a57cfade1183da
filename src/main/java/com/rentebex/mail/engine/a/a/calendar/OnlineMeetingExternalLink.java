/*
 * Holds the OnlineMeetingExternalLink text as a string element, written only for protocol V14_1
 * and later. Any non-null text is stored as given.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class OnlineMeetingExternalLink extends StringElement
		implements CalendarProperty {

	private OnlineMeetingExternalLink(final String value) {
		super(value);
	}

	public static OnlineMeetingExternalLink fromString(final String value) {
		// An empty element arrives as "" and still produces an instance, so only null means
		// absent.
		return value != null ? new OnlineMeetingExternalLink(value) : null;
	}

	public static OnlineMeetingExternalLink fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public StringBuffer appendTo(final StringBuffer buf, final Namespace contextNamespace, final Namespace[] existingNamespaces, final ProtocolVersion version, final ElementContext context) {
		// For versions below V14_1, the element is left out and the buffer comes back as passed
		// in.
		return version.compareTo(ProtocolVersion.V14_1) >= 0 ? super.appendTo(buf, contextNamespace, existingNamespaces, version, context) : buf;
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "OnlineMeetingExternalLink";
	}

}
