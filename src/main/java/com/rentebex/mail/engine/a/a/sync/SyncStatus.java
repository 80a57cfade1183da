/*
 * Maps AirSync Sync status codes to shared constants, each pairing a number with a readable
 * message. fromXml takes the node's first child text and fromName turns it into a status. Codes 1
 * to 16 map to the predefined instances, so those can be compared with ==.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class SyncStatus extends EnumProperty
        implements AirSyncConstants {

    /**
     * Constants are created once when the class loads, and fromName returns them for their codes
     * instead of building new objects.
     */
    public static final SyncStatus SUCCESS =
            new SyncStatus(1, "Success.");
    public static final SyncStatus PROTOCOL_VERSION_MISMATCH =
            new SyncStatus(2, "Protocol version mismatch.");
    public static final SyncStatus INVALID_SYNC_KEY =
            new SyncStatus(3, "Invalid synchronization key.");
    public static final SyncStatus PROTOCOL_ERROR =
            new SyncStatus(4, "Protocol error.");
    public static final SyncStatus SERVER_ERROR =
            new SyncStatus(5, "Server error.");
    public static final SyncStatus CONVERSION_ERROR =
            new SyncStatus(6, "Error in client/server conversion.");
    public static final SyncStatus CONFLICT =
            new SyncStatus(7, "Conflict matching the client and server object.");
    public static final SyncStatus OBJECT_NOT_FOUND =
            new SyncStatus(8, "Object not found.");
    public static final SyncStatus OUT_OF_DISK_SPACE =
            new SyncStatus(9, "User account may be out of disk space.");
    public static final SyncStatus NOTIFICATION_GUID_ERROR =
            new SyncStatus(10, "An error occurred while setting the notification GUID.");
    public static final SyncStatus NOT_PROVISIONED =
            new SyncStatus(11, "The device has not been provisioned for notifications yet.");
    public static final SyncStatus FOLDER_HIERARCHY_CHANGED =
            new SyncStatus(12, "The folder hierarchy has changed.");
    public static final SyncStatus EMPTY_SYNC_REQUEST =
            new SyncStatus(13, "The client sent an empty Sync request, but the server is unable to process it.");
    public static final SyncStatus WAIT_INTERVAL_OUT_OF_RANGE =
        new SyncStatus(14, "The Sync request was processed successfully but the wait-interval that is specified by the client is outside the range set by the server administrator." +
            "If the wait-interval is too great, the response contains a Limit element that specifies the maximum allowed value." +
            "If the wait-interval is too low, the response contains a Limit element that specifies the minimum allowed value.");
    public static final SyncStatus TOO_MANY_FOLDERS =
            new SyncStatus(15, "The Sync request was processed successfully, but specified more folders to monitor for changes than is allowed by the limit configured by the server administrator." +
            "The response includes the Limit element, which specifies the maximum number of folders that can be synchronized.");
    public static final SyncStatus INDETERMINATE =
            new SyncStatus(16, "Indeterminate state.");

    /**
     * Parses the text as a decimal int and switches on it. For example, "3" gives
     * INVALID_SYNC_KEY, while "42" gives a fresh SyncStatus with code 42 and a generic message, so
     * unknown codes never equal a constant by reference and each call creates a new one.
     * Non-numeric text such as "abc" or " 1" is logged and gives null; a null value gives null
     * silently.
     */
    public static SyncStatus fromName(String value) {
        SyncStatus syncStatus;

        if (value != null) {
            try {
                int code = Integer.parseInt(value);

                switch (code) {
                    case 1: syncStatus = SUCCESS; break;
                    case 2: syncStatus = PROTOCOL_VERSION_MISMATCH; break;
                    case 3: syncStatus = INVALID_SYNC_KEY; break;
                    case 4: syncStatus = PROTOCOL_ERROR; break;
                    case 5: syncStatus = SERVER_ERROR; break;
                    case 6: syncStatus = CONVERSION_ERROR; break;
                    case 7: syncStatus = CONFLICT; break;
                    case 8: syncStatus = OBJECT_NOT_FOUND; break;
                    case 9: syncStatus = OUT_OF_DISK_SPACE; break;
                    case 10: syncStatus = NOTIFICATION_GUID_ERROR; break;
                    case 11: syncStatus = NOT_PROVISIONED; break;
                    case 12: syncStatus = FOLDER_HIERARCHY_CHANGED; break;
                    case 13: syncStatus = EMPTY_SYNC_REQUEST; break;
                    case 14: syncStatus = WAIT_INTERVAL_OUT_OF_RANGE; break;
                    case 15: syncStatus = TOO_MANY_FOLDERS; break;
                    case 16: syncStatus = INDETERMINATE; break;
                    // Zero and negative codes also land here, not in the error path, because only
                    // parse failures give null.
                    default: syncStatus = new SyncStatus(code, "Global error status."); break;
                }
            } catch (NumberFormatException exception) {
                syncStatus = null;
                System.err.println("Invalid Status: " + value);
            }
        } else {
            syncStatus = null;
        }

        return syncStatus;
    }

    /**
     * With no children, the empty string fails parseInt, so an empty Status node is logged as
     * invalid and gives null.
     */
    public static SyncStatus fromXml(org.kxml2.kdom.Element node) {
        int childCount = node.getChildCount();
        String value = childCount > 0 ? (String)node.getChild(0) : "";

        return fromName(value);
    }

    private SyncStatus(int code, String message) {
        super(code, message);
    }

    @Override
    public Namespace getType() {
        return airSyncType;
    }

    @Override
    public String getTypeName() {
        return "Status";
    }
}
