/*
 * Models a sync Change entry that carries a server id and application data, plus an optional
 * status and class. It is built either from values through create or from a parsed XML node
 * through parse. Both paths end in the one private constructor, which stores each part in a public
 * final field and also passes it to addElement, so the fields and the registered children are the
 * same objects. getStatus gives callers a non-null status even when none was parsed.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class Change extends ComplexElement implements SyncElement {
    public final ApplicationData applicationData;
    public final ClassType classType;
    public final ServerId serverId;
    public final SyncStatus status;

    /**
     * Returns null and logs to stderr when ServerId.create yields null or applicationData is
     * missing. Otherwise it builds the entry with status and class left null.
     */
    public static Change create(String serverId, ApplicationData applicationData) {
        ServerId serverId_ = ServerId.create(serverId);
        if (serverId_ == null || applicationData == null) {
            System.err.println(String.format("Required: ServerId[%s], ApplicationData[%s]", new Object[]{serverId, applicationData}));
            return null;
        }
        return new Change(serverId_, applicationData, null, null);
    }

    private Change(ServerId serverId, ApplicationData applicationData, SyncStatus status, ClassType classType) {
        this.classType = classType;
        addElement(classType);
        this.serverId = serverId;
        addElement(serverId);
        this.applicationData = applicationData;
        addElement(applicationData);
        this.status = status;
        addElement(status);
    }

    /**
     * Scans direct children by name. Unknown names are skipped, and a repeated name keeps the last
     * one seen. Each child is cast to Element, so a child that is not an element fails the cast.
     * No part is required here, so any missing part stays null instead of causing a failure.
     */
    public static Change parse(Element node) {
        ClassType classType = null;
        SyncStatus status = null;
        ApplicationData applicationData = null;
        ServerId serverId = null;
        int count = node.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            if (name.equals("ServerId")) {
                serverId = ServerId.parse(child);
            } else if (name.equals("ApplicationData")) {
                applicationData = ApplicationData.fromXml(child);
            } else if (name.equals("Status")) {
                status = SyncStatus.fromXml(child);
            } else if (name.equals("Class")) {
                classType = ClassType.fromXml(child);
            }
        }
        return new Change(serverId, applicationData, status, classType);
    }

    /**
     * An absent status is reported as SUCCESS, so callers need no null check.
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
        return "Change";
    }
}
