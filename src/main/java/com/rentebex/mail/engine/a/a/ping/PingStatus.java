/*
 * Maps the numeric Status codes of a ping response to shared constants, each pairing a code with a
 * description text. parse reads the node's text, fromString turns it into an int and fromCode
 * picks the constant, so known codes can be compared by identity.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

import org.kxml2.kdom.Element;

public final class PingStatus extends EnumProperty implements PingConstants {
    public static final PingStatus INTERVAL_EXPIRED = new PingStatus(1,
        "The heartbeat interval expired before any changes occurred in the folders that are being " +
            "monitored. The client should reissue the Ping command request.");
    public static final PingStatus CHANGES_OCCURRED = new PingStatus(2,
        "Changes occurred in at least one of the folders that were being monitored. The response " +
            "includes the folders in which these changes have occurred.");
    public static final PingStatus MISSING_PARAMETERS = new PingStatus(3,
        "The client Ping command request did not specify all the necessary parameters. " +
            "The client is expected to issue a Ping request that includes both the heartbeat " +
            "interval and the folder list.");
    /**
     * Code 4 and code 8 are separate constants with similar names, so match on the constant itself
     * rather than on its name.
     */
    public static final PingStatus GENERAL_ERROR = new PingStatus(4,
        "There is a general error in the Ping request that was issued by the client, which can " +
            "be caused by poorly formatted WAP Binary XML (WBXML).");
    public static final PingStatus INTERVAL_OUT_OF_RANGE = new PingStatus(5,
        "The heartbeat interval that was specified by the client is outside the range that was " +
            "set by the server administrator. If the specified interval was too great, the returned " +
            "interval will be the maximum allowed value. If the specified interval was too low, " +
            "the returned interval will be the minimum allowed value.");
    public static final PingStatus TOO_MANY_FOLDERS = new PingStatus(6,
        "The Ping command request specified more folders to monitor for changes than is allowed " +
            "by the limit that was configured by the server administrator. The response specifies " +
            "the limit in the MaxFolders element.");
    public static final PingStatus FOLDER_MOVED_OR_DELETED = new PingStatus(7,
        "The client specified a folder that has been moved or deleted or the server that " +
            "the client has been accessing has been upgraded from Microsoft Exchange Server " +
            "2003 Service Pack 1 (SP1) to Exchange 2003 SP2. The client should issue a " +
            "FolderSync request.");
    public static final PingStatus GENERIC_ERROR = new PingStatus(8,
        "An error has occurred. The client should reissue the Ping request.");

    /**
     * Private, so outside this class a status only comes from the constants or from fromCode.
     */
    private PingStatus(final int code, final String desc) {
        super(code, desc);
    }

    /**
     * Codes 1 to 8 return their shared constant. Any other code prints a line to standard error
     * and builds a fresh status with a generic text. For example 7 gives FOLDER_MOVED_OR_DELETED,
     * while 42 gives a new object with code 42 that is identical to no constant, so identity
     * checks against the constants all fail for it.
     */
    private static PingStatus fromCode(final int code) {
        final PingStatus res;
        switch (code) {
            case 1:
                res = INTERVAL_EXPIRED;
                break;
            case 2:
                res = CHANGES_OCCURRED;
                break;
            case 3:
                res = MISSING_PARAMETERS;
                break;
            case 4:
                res = GENERAL_ERROR;
                break;
            case 5:
                res = INTERVAL_OUT_OF_RANGE;
                break;
            case 6:
                res = TOO_MANY_FOLDERS;
                break;
            case 7:
                res = FOLDER_MOVED_OR_DELETED;
                break;
            case 8:
                res = GENERIC_ERROR;
                break;
            default:
                System.err.println("Unknown Status: " + code);
                // A new object is built on each call, so two unknown statuses with the same code
                // are still distinct instances.
                res = new PingStatus(code, "Global error status.");
                break;
        }
        return res;
    }

    static PingStatus fromString(final String statusStr) {
        // parseInt is not guarded here, unlike in the interval and folder-limit parsers: text that
        // is not a plain decimal integer, such as " 1" or "x", throws NumberFormatException to the
        // caller.
        return PingStatus.fromCode(Integer.parseInt(statusStr));
    }

    public static PingStatus parse(final Element el) {
        // A childless Status node passes the empty string on, and parseInt throws for it, so an
        // empty status fails instead of returning null.
        return fromString(el.getChildCount() > 0 ? (String) el.getChild(0) : "");
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public String getTagName() {
        return "Status";
    }
}
