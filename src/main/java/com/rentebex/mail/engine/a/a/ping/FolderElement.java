/*
 * Reads the text of a Folder node in a ping response into a string element of the PING namespace.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class FolderElement extends StringElement implements PingConstants {
    private FolderElement(final String value) {
        super(value);
    }

    public static FolderElement parse(final Element el) {
        // A node with no children gives an empty string, so parse never returns null.
        return new FolderElement(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "Folder";
    }
}
