/*
 * Carries a note's last-modified timestamp as a "LastModifiedDate" date property, passing the raw
 * text to DateProperty and writing it only when the protocol version reaches MESSAGE_VERSION.
 */
package com.rentebex.mail.engine.message;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.ProtocolVersion;

import org.kxml2.kdom.Element;

/**
 * The latest date and time for when this note was
 * last changed.
 */
public final class LastModifiedDate extends DateProperty implements NotesType {
    private LastModifiedDate(String c) {
        super(c);
    }

    /**
     * Null text gives null, so an absent value passes straight through; any other string is handed
     * to the DateProperty constructor unchecked here.
     */
    public static LastModifiedDate of(String s) {
        return  s == null ? null : new LastModifiedDate(s);
    }

    public static LastModifiedDate parse(Element y) {
        // An element with no children hands an empty string to of, not null.
        return of(y.getChildCount() > 0 ? (String) y.getChild(0) : "");
    }

    // Only written for protocol versions at or above MESSAGE_VERSION.
    @Override public StringBuffer appendXml(StringBuffer sb, Namespace defaults,
            Namespace[] current, ProtocolVersion assumed, ElementContext parent) {
        // Returns sb unchanged below MESSAGE_VERSION.
        return assumed.compareTo(ProtocolVersion.MESSAGE_VERSION) >= 0 ?
                super.appendXml(sb, defaults, current, assumed, parent) : sb;
    }

    @Override public Namespace getType() { return NotesType.TYPE; }
    @Override public String getName() { return "LastModifiedDate"; }
}
