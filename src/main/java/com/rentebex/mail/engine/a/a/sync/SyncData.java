/*
 * Models the top-level AirSync Sync element in both directions. create builds an outgoing request
 * from request items plus optional string settings, each parsed into its property or left null;
 * fromXml reads a response's Collections, Status, Limit and Wait children. Both paths end in the
 * seven-argument constructor, which registers children in the order collections, status, limit,
 * wait, heartbeat, maxItems, partial.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class SyncData extends ContainerElement
        implements AirSyncConstants {

    public final CollectionSet collections;
    public final SyncStatus status;
    public final Limit limit;
    public final WaitInterval wait;
    public final HeartbeatInterval heartbeat;
    public final WindowSize maxItems;
    public final Partial partial;

    /**
     * Shortcut with no optional settings: every optional property comes out null, and
     * Partial.create(false) also gives null.
     */
    public static SyncData create(SyncRequestItem[] syncRequestItems) {
        return create(syncRequestItems, null, null, null, null);
    }

    /**
     * Returns null, after logging, only when CollectionSet.create gives null. An invalid heartbeat
     * string such as "abc" does not fail the call; it only leaves heartbeat null. Status and limit
     * are never set on this path.
     */
    public static SyncData create(SyncRequestItem[] itemsToSync,
                                   String partial, String wait,
                                   String maxItems,
                                   String heartbeatInterval) {
        CollectionSet collections =
                CollectionSet.create(itemsToSync);
        Partial partialProperty = Partial.create(partial != null);
        WaitInterval waitProperty = WaitInterval.fromString(wait);
        WindowSize maxItemsProperty = WindowSize.parse(maxItems);
        HeartbeatInterval heartbeatProperty =
                HeartbeatInterval.parse(heartbeatInterval);

        SyncData syncData;

        if (collections != null) {
            syncData = new SyncData(collections, null, null,
                    partialProperty, waitProperty, maxItemsProperty,
                    heartbeatProperty);
        } else {
            System.err.println(String.format("Required: Collections[%s]",
                    collections));
            syncData = null;
        }

        return syncData;
    }

    /**
     * Used only by fromXml, so partial, maxItems and heartbeat are always null on parsed
     * responses.
     */
    private SyncData(CollectionSet collections, SyncStatus status,
                      Limit limit, WaitInterval wait) {
        this(collections, status, limit, null, wait, null, null);
    }

    private SyncData(CollectionSet collections, SyncStatus status,
                      Limit limit, Partial partial, WaitInterval wait,
                      WindowSize maxItems,
                      HeartbeatInterval heartbeatProperty) {
        this.collections = collections;
        addElement(collections);

        this.status = status;
        addElement(status);

        this.limit = limit;
        addElement(limit);

        this.wait = wait;
        addElement(wait);

        this.heartbeat = heartbeatProperty;
        addElement(heartbeatProperty);

        this.maxItems = maxItems;
        addElement(maxItems);

        this.partial = partial;
        addElement(partial);
    }

    /**
     * Scans direct children by name and ignores unknown ones; if a name repeats, the last
     * occurrence wins. Every child is cast to an Element, so the node is expected to hold only
     * element children. Unlike create, a missing Collections child still yields an instance, with
     * collections null.
     */
    public static SyncData fromXml(org.kxml2.kdom.Element node) {
        WaitInterval wait = null;
        Limit limit = null;
        SyncStatus status = null;
        CollectionSet collections = null;

        int childCount = node.getChildCount();

        for (int i = 0; i < childCount; i++) {
            org.kxml2.kdom.Element child = (org.kxml2.kdom.Element)node.getChild(i);
            String childName = child.getName();

            if (childName.equals("Collections")) {
                collections = CollectionSet.parse(child);
            } else if (childName.equals("Status")) {
                status = SyncStatus.fromXml(child);
            } else if (childName.equals("Limit")) {
                limit = Limit.parse(child);
            } else if (childName.equals("Wait")) {
                wait = WaitInterval.fromNode(child);
            }
        }

        return new SyncData(collections, status, limit, wait);
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    /**
     * Lists the namespaces other than AirSync that this container reports as supported, covering
     * base body data and each item kind's properties.
     */
    @Override
    public Namespace[] getSupportedTypes() {
        return (new Namespace[] { Namespace.AIR_SYNC_BASE,
            Namespace.CONTACTS, Namespace.CONTACTS2,
            Namespace.CAL, Namespace.EMAIL, Namespace.TASKS, Namespace.NOTES,
            Namespace.RIGHTS_MANAGEMENT });
    }

    @Override
    public String getTypeName() {
        return "Sync";
    }
}
