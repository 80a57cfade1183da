/*
 * Models an Add command in the sync namespace. It is used to build a client Add and to read either
 * a server Add or a reply to one. create fills only the client id and the data, while parse fills
 * whichever of Class, ServerId, ClientId, Status and ApplicationData appear. The private
 * constructor stores each value and registers it as a child in one fixed order. getStatus lets
 * callers treat a missing Status as success.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

/**
 * One Add command. A client Add carries the local id as ClientId with the application data; the
 * server's reply carries ClientId, ServerId and Status, and a server Add carries ServerId and the
 * data.
 */
public final class SyncResult2 extends ComplexElement implements SyncElement {
    public final ClassType classType;
    public final ServerId serverId;
    public final ClientId localId;
    public final SyncStatus status;
    public final ApplicationData applicationData;

    private SyncResult2(ClassType classType, ServerId serverId, ClientId localId, SyncStatus status,
            ApplicationData applicationData) {
        this.classType = classType;
        // Children are registered in the order Class, ServerId, ClientId, Status, ApplicationData
        // whatever order parse saw them in, and null values are passed along as well.
        addElement(classType);
        this.serverId = serverId;
        addElement(serverId);
        this.localId = localId;
        addElement(localId);
        this.status = status;
        addElement(status);
        this.applicationData = applicationData;
        addElement(applicationData);
    }

    /**
     * Both the client id and the application data are required; if either is missing, this logs
     * and returns null.
     */
    public static SyncResult2 create(String clientId, ApplicationData applicationData) {
        // Validity is judged on the converted ClientId, not on the raw string, so any input for
        // which fromString yields null fails the same way.
        ClientId localId = ClientId.fromString(clientId);
        if (localId == null || applicationData == null) {
            System.err.println(String.format("Required: ClientId[%s], ApplicationData[%s]", clientId, applicationData));
            return null;
        }
        // Class, ServerId and Status are left null, so getStatus reports SUCCESS for an Add built
        // here.
        return new SyncResult2(null, null, localId, null, applicationData);
    }

    /**
     * Missing children stay null; unknown ones are skipped.
     */
    public static SyncResult2 parse(Element node) {
        ClassType classType = null;
        ServerId serverId = null;
        ClientId localId = null;
        SyncStatus status = null;
        ApplicationData applicationData = null;
        for (int i = 0, count = node.getChildCount(); i < count; i++) {
            Element child = (Element) node.getChild(i);
            // Matching is by local name only; a repeated child overwrites the earlier value, and
            // unmatched names leave their fields null.
            String name = child.getName();
            if (name.equals("Class")) {
                classType = ClassType.fromXml(child);
            } else if (name.equals("ServerId")) {
                serverId = ServerId.parse(child);
            } else if (name.equals("ClientId")) {
                localId = ClientId.parse(child);
            } else if (name.equals("Status")) {
                status = SyncStatus.fromXml(child);
            } else if (name.equals("ApplicationData")) {
                applicationData = ApplicationData.fromXml(child);
            }
        }
        return new SyncResult2(classType, serverId, localId, status, applicationData);
    }

    /**
     * An absent status counts as success.
     */
    public SyncStatus getStatus() {
        // SUCCESS stands in for null only in this accessor; the status field itself still holds
        // null.
        return status != null ? status : SyncStatus.SUCCESS;
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Add";
    }
}
