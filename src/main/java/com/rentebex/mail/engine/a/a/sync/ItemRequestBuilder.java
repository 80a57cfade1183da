/*
 * String AirSync element holding a synchronization key, written under the tag name SyncKey.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class ItemRequestBuilder extends StringElement
        implements AirSyncConstants {

    /**
     * Shared instance holding "0"; SyncRequestItem uses it for an initial synchronization and
     * compares key values against it.
     */
    public static final ItemRequestBuilder ZERO = new ItemRequestBuilder("0");

    /**
     * A null key gives null rather than an instance.
     */
    public static ItemRequestBuilder create(String syncKey) {
        ItemRequestBuilder itemRequestBuilder;

        if (syncKey != null) {
            itemRequestBuilder = new ItemRequestBuilder(syncKey);
        } else {
            itemRequestBuilder = null;
        }

        return itemRequestBuilder;
    }

    /**
     * A node with no children still gives a non-null instance with empty text, unlike
     * create(null), which gives null.
     */
    public static ItemRequestBuilder fromXml(org.kxml2.kdom.Element node) {
        int childCount = node.getChildCount();
        String value = childCount > 0 ? (String)node.getChild(0) : "";
        return create(value);
    }

    /** Creates a new instance of SyncKey */
    private ItemRequestBuilder(String value) {
        super(value);
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "SyncKey";
    }
}
