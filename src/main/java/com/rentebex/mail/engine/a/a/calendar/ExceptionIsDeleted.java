/*
 * Wraps the Exception_IsDeleted flag as a boolean property, where any nonzero integer text means
 * true.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class ExceptionIsDeleted
		extends BooleanProperty implements CalendarProperty {

	private ExceptionIsDeleted(final boolean value) {
		super(value);
	}

	public static ExceptionIsDeleted fromString(final String value) {
		if (value != null) {
			try {
				// For example, "1" gives true and "0" gives false. Null returns null silently,
				// while unparsable text, including "" from an empty element, is logged and returns
				// null.
				return new ExceptionIsDeleted(Integer.parseInt(value) != 0);
			} catch (final NumberFormatException e) {
				System.err.println("Invalid Deleted: " + value);
			}
		}
		return null;
	}

	public static ExceptionIsDeleted fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Exception_IsDeleted";
	}

}
