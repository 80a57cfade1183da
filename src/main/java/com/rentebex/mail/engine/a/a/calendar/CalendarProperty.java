package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;

// Namespace shared by all calendar elements.
interface CalendarProperty {
	/**
	 * Every calendar element reports this namespace through getValueType.
	 */
	static final Namespace CALENDAR = Namespace.CAL;
	static final Namespace NAMESPACE = Namespace.CAL;
}
