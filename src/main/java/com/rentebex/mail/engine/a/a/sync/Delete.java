/*
 * Models a sync Delete entry identified by a server id, with an optional status and class.
 * fromServerId builds an outgoing entry and parse reads one from XML. Both go through the private
 * constructor, which keeps each part in a final field and also registers it through addElement.
 * getStatus hides a missing status behind SUCCESS.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class Delete extends ComplexElement implements SyncElement {
    public final ClassType classType;
    public final ServerId serverId;
    public final SyncStatus status;

    private Delete(ServerId serverId, SyncStatus status, ClassType classType) {
        this.classType = classType;
        addElement(classType);
        this.serverId = serverId;
        addElement(serverId);
        this.status = status;
        addElement(status);
    }

    /**
     * Returns null with a stderr message when ServerId.create gives null. Otherwise status and
     * class start null.
     */
    public static Delete fromServerId(String serverId) {
        ServerId serverId_ = ServerId.create(serverId);
        if (serverId_ != null) {
            return new Delete(serverId_, null, null);
        }
        System.err.println(String.format("Required: ServerId[%s]", new Object[]{serverId}));
        return null;
    }

    /**
     * Only ServerId, Status and Class children are read. Other children are ignored, and a
     * repeated name keeps its last occurrence. A missing ServerId leaves serverId null instead of
     * failing.
     */
    public static Delete parse(Element node) {
        ClassType classType = null;
        SyncStatus status = null;
        ServerId serverId = null;
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            if (name.equals("ServerId")) {
                serverId = ServerId.parse(child);
            } else if (name.equals("Status")) {
                status = SyncStatus.fromXml(child);
            } else if (name.equals("Class")) {
                classType = ClassType.fromXml(child);
            }
        }
        return new Delete(serverId, status, classType);
    }

    /**
     * A Delete with no Status child counts as SUCCESS.
     */
    public SyncStatus getStatus() {
        if (this.status != null) {
            return this.status;
        }
        return SyncStatus.SUCCESS;
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Delete";
    }
}
