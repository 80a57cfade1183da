/*
 * Holds a folder's sync id as the Id element of the PING namespace, the id part of a Folder entry.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class SyncId extends StringElement implements PingConstants {
    public SyncId(final String value) {
        super(value);
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "Id";
    }
}
