/*
 * Carries the heartbeat interval of a ping as an integer element of the PING namespace, read from
 * a node's text.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class HeartbeatIntervalElement extends IntegerProperty implements PingConstants {

    public HeartbeatIntervalElement(final int value) {
        super(value);
    }

    private static HeartbeatIntervalElement parseValue(final String valueStr) {
        // Text that is not an integer prints a line to standard error and returns null instead of
        // throwing; for example "abc" gives null.
        if (valueStr != null) {
            try {
                return new HeartbeatIntervalElement(Integer.parseInt(valueStr));
            } catch (NumberFormatException e) {
                System.err.println("Invalid HeartbeatInterval: " + valueStr);
            }
        }
        return null;
    }

    public static HeartbeatIntervalElement parse(final Element el) {
        // An empty node passes the empty string on, which parseInt rejects, so the result is null.
        return parseValue(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "HeartbeatInterval";
    }
}
