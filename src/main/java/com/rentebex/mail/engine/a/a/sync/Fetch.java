/*
 * Models a sync Fetch entry for one server id, holding the status and application data that come
 * back for it. fromServerId builds the request form with only a server id. parse reads ServerId,
 * Status and ApplicationData from XML. Both pass through the private constructor, which mirrors
 * each part into addElement in the order server id, status, application data. getStatus and
 * getBodyType supply defaults when parts are missing.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.a.a.body.BodyTypeElement;
import org.kxml2.kdom.Element;

public final class Fetch extends ComplexElement implements SyncElement {
    public final ApplicationData applicationData;
    public final ServerId serverId;
    public final SyncStatus status;

    private Fetch(ServerId serverId, SyncStatus status, ApplicationData applicationData) {
        this.serverId = serverId;
        addElement(serverId);
        this.status = status;
        addElement(status);
        this.applicationData = applicationData;
        addElement(applicationData);
    }

    /**
     * When ServerId.create returns null, the failure is logged and this method yields null instead
     * of a Fetch.
     */
    public static Fetch fromServerId(String serverId) {
        ServerId serverId_ = ServerId.create(serverId);
        if (serverId_ != null) {
            return new Fetch(serverId_, null, null);
        }
        System.err.println(String.format("Required: ServerId[%s]", new Object[]{serverId}));
        return null;
    }

    /**
     * Children other than the three recognized names, including Class, are skipped. A repeated
     * name keeps the last value.
     */
    public static Fetch parse(Element node) {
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
            }
        }
        return new Fetch(serverId, status, applicationData);
    }

    /**
     * A Fetch with no Status child reports SUCCESS.
     */
    public SyncStatus getStatus() {
        if (this.status != null) {
            return this.status;
        }
        return SyncStatus.SUCCESS;
    }

    /**
     * Falls back to PLAIN_TEXT when there is no application data or the data has no body.
     * Otherwise it returns whatever type that body holds.
     */
    public BodyTypeElement getBodyType() {
        if (this.applicationData == null || this.applicationData.body == null) {
            return BodyTypeElement.PLAIN_TEXT;
        }
        return this.applicationData.body.type;
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Fetch";
    }
}
