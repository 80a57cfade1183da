/*
 * Represents one SoftDelete entry of a sync reply as a complex element in the sync namespace that
 * holds a ServerId. parse scans the children for ServerId, keeping the last one if it is repeated,
 * and leaves the field null when none appears. The constructor registers whatever value it
 * receives as the only child.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * An item the server dropped from the sync window (for example by the filter age); only its
 * server id is carried.
 */
public final class SoftDelete extends ComplexElement implements SyncElement {
    public final ServerId serverId;

    private SoftDelete(ServerId serverId) {
        this.serverId = serverId;
        addElement(serverId);
    }

    public static SoftDelete parse(Element node) {
        ServerId serverId = null;
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            Element child = (Element) node.getChild(i);
            if (child.getName().equals("ServerId")) {
                serverId = ServerId.parse(child);
            }
        }
        return new SoftDelete(serverId);
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "SoftDelete";
    }
}
