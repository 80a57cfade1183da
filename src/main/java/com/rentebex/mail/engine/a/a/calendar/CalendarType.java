/*
 * Wraps the calendar type number as an integer property, emitted only for protocol V14_1 and
 * later. Unlike most siblings, it has a public constructor, so it can be built directly from an
 * int.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class CalendarType
		extends IntegerProperty implements CalendarProperty {

	public CalendarType(final int value) {
		super(value);
	}

	/**
	 * Any integer is accepted, with no range check. Null returns null without logging, while
	 * non-numeric text, including the "" from an empty element, is logged and gives null.
	 */
	public static CalendarType fromString(final String value) {
		if (value != null) {
			try {
				return new CalendarType(Integer.parseInt(value));
			} catch (final NumberFormatException e) {
				System.err.println("Invalid value: " + value);
			}
		}
		return null;
	}

	public static CalendarType fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public StringBuffer appendTo(final StringBuffer buf, final Namespace contextNamespace, final Namespace[] existingNamespaces, final ProtocolVersion version, final ElementContext context) {
		// For versions below V14_1, nothing is appended and the buffer is returned as given.
		return version.compareTo(ProtocolVersion.V14_1) >= 0
		? super.appendTo(buf, contextNamespace, existingNamespaces, version, context)
				: buf;
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "CalendarType";
	}

}
