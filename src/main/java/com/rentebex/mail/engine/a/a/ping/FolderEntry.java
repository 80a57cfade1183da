/*
 * Builds one Folder entry of a ping request from a sync id and a folder class, keeping each both
 * as a public field and as a child element.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

public final class FolderEntry extends ComplexElement implements PingConstants {
    public final SyncId id;
    public final FolderClass folderClass;

    public FolderEntry(final SyncId id,
                       final FolderClass folderClass) {
        // Field and child receive the same object, so the two views never differ.
        this.id = id;
        addChild(id);
        this.folderClass = folderClass;
        addChild(folderClass);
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
