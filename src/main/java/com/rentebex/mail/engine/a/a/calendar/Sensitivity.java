/*
 * Maps sensitivity codes 0 to 3 onto four shared instances.
 */
package com.rentebex.mail.engine.a.a.calendar;

import org.kxml2.kdom.Element;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Sensitivity
		extends EnumProperty implements CalendarProperty {

	public static final Sensitivity NORMAL = new Sensitivity(0, "Normal");
	public static final Sensitivity PERSONAL = new Sensitivity(1, "Personal");
	public static final Sensitivity PRIVATE = new Sensitivity(2, "Private");
	public static final Sensitivity CONFIDENTIAL = new Sensitivity(3, "Confidential");

	private Sensitivity(final int value, final String valueName) {
		super(value, valueName);
	}

	public static Sensitivity fromString(final String value) {
		if (value != null) {
			try {
				// Unlike the attendee type, 0 is valid here and maps to NORMAL. Values such as
				// "4", "-1" or "" are logged and give null, and null input returns null silently.
				switch (Integer.parseInt(value)) {
				case 0:
					return NORMAL;
				case 1:
					return PERSONAL;
				case 2:
					return PRIVATE;
				case 3:
					return CONFIDENTIAL;
				}
			} catch (final NumberFormatException ex) {
			}
			System.err.println("Invalid Sensitivity: " + value);
		}
		return null;
	}

	public static Sensitivity fromElement(final Element element) {
		return fromString((element.getChildCount() > 0) ? (String) element.getChild(0) : "");
	}

	@Override
	public Namespace getValueType() {
		return CALENDAR;
	}

	@Override
	public String getTagName() {
		return "Sensitivity";
	}

}
