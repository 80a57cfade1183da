/*
 * Holds a calendar item identifier as a "CalId" string element; only parse or code in this package
 * can create one.
 */
package com.rentebex.mail.engine.meeting;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

/** A reference to a calendar item. */
public final class CalendarId extends StringElement implements ItemType {
    CalendarId(String contents) {
        super(contents);
    }

    /**
     * Uses the first child as the text, so an element with no children gives an empty identifier
     * rather than null.
     */
    public static CalendarId parse(Element y) {
        return new CalendarId(y.getChildCount() > 0 ? (String) y.getChild(0) : "");
    }

    @Override public Namespace getType() { return ItemType.TYPE; }
    @Override public String getName() { return "CalId"; }
}
