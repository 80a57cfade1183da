/*
 * Wraps the DisallowNewTimeProposal flag as a boolean property parsed from an integer, sent only
 * for protocol V14_0 and later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class DisallowNewTimeProposal extends BooleanProperty
		implements CalendarProperty {

	private DisallowNewTimeProposal(final boolean value) {
		super(value);
	}

	public static DisallowNewTimeProposal fromString(final String value) {
		if (value != null) {
			try {
				// Any nonzero integer means true. For example, "2" gives true and "0" gives false,
				// while non-numeric text is logged and gives null.
				return new DisallowNewTimeProposal(Integer.parseInt(value) != 0);
			} catch (final NumberFormatException e) {
				System.err.println("Invalid value: " + value);
			}
		}
		return null;
	}

	public static DisallowNewTimeProposal fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public StringBuffer appendTo(final StringBuffer buf, final Namespace contextNamespace, final Namespace[] existingNamespaces, final ProtocolVersion version, final ElementContext context) {
		// For versions below V14_0, the flag is omitted and the buffer is returned unchanged.
		return version.compareTo(ProtocolVersion.V14_0) >= 0
		? super.appendTo(buf, contextNamespace, existingNamespaces, version, context)
				: buf;
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "DisallowNewTimeProposal";
	}

}
