/*
 * Carries the folder limit of a ping as the MaxFolders integer element of the PING namespace, read
 * from a node's text.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

import org.kxml2.kdom.Element;

public final class MaxFoldersElement extends IntegerProperty implements PingConstants {

    public MaxFoldersElement(final int value) {
        super(value);
    }

    private static MaxFoldersElement parseValue(final String valueStr) {
        // Non-numeric text logs to standard error and returns null rather than throwing; for
        // example "ten" gives null.
        if (valueStr != null) {
            try {
                return new MaxFoldersElement(Integer.parseInt(valueStr));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MaxFolders: " + valueStr);
            }
        }
        return null;
    }

    public static MaxFoldersElement parse(final Element el) {
        // A childless node passes the empty string on, which parseInt rejects, so the result is
        // null.
        return parseValue(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "MaxFolders";
    }
}
