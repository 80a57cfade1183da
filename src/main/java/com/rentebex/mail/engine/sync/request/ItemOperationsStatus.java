/*
 * Maps a numeric ItemOperations status code to a status with a text description. parse returns the
 * shared SUCCESS for code 1 and builds a new instance for any other code, taking its description
 * from DESCRIPTIONS by code.
 */
package com.rentebex.mail.engine.sync.request;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

/**
 * Status of an ItemOperations reply or of one of its operations. Success is one shared instance,
 * so it may be compared by identity; other codes give new instances.
 */
final public class ItemOperationsStatus extends EnumProperty implements SyncElement {
    /**
     * Indexed by status code: entry 1 is the success text, and the null entries at indexes 0 and
     * 13 have no text, so parse uses "Error." for them.
     */
    private static final String[] DESCRIPTIONS = { null, "Success.", "Protocol error.",
            "Server error.", "Bad document library URI.", "Document library access denied.",
            "Document library object not found.", "Failed to connect to the document library.",
            "Invalid byte range.", "Unknown store.", "The file is empty.",
            "The requested data is too large.", "Download failed (I/O error).", null,
            "Item conversion failed.", "Invalid attachment or attachment id.",
            "Access to the resource is denied.", "Partial success.", "Credentials required." };

    public static final ItemOperationsStatus SUCCESS = new ItemOperationsStatus(1, DESCRIPTIONS[1]);

    private ItemOperationsStatus(int code, String description) {
        super(code, description);
    }

    /**
     * Text that is not a number is logged and gives null.
     */
    public static ItemOperationsStatus parse(org.kxml2.kdom.Element node) {
        String text = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        try {
            // An empty node reaches parseInt as "" and is logged as invalid rather than read as a
            // code.
            int code = Integer.parseInt(text);
            if (code == 1) {
                return SUCCESS;
            }
            // The range check covers negative codes, zero and codes beyond the table. For example
            // 12 gives the download-failed text, while 13 and 99 both fall back to "Error.".
            String description = code > 0 && code < DESCRIPTIONS.length ? DESCRIPTIONS[code] : null;
            return new ItemOperationsStatus(code, description != null ? description : "Error.");
        } catch (NumberFormatException e) {
            System.err.println("Invalid Status: " + text);
            return null;
        }
    }

    @Override
    public Namespace getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
