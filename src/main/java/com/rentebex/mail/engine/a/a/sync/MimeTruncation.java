/*
 * Lists the nine MIME truncation levels as shared constants with codes 0 to 8 and converts integer
 * codes to them. The element is left out when serializing for protocol versions below VERSION_3.
 * Options uses these constants both through fromInteger and through its own mapping from
 * Truncation codes, so a change to a constant here affects both paths.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public class MimeTruncation extends EnumProperty implements SyncElement {
    /**
     * Codes rise with the size limit: 0 truncates all body text, 1 to 7 cut at growing character
     * counts from 4,096 to 102,400, and 8 keeps the complete MIME data. Because the constructor is
     * private, these nine objects are the only instances.
     */
    public static final MimeTruncation truncateAllBody = new MimeTruncation(0, "Truncate all body text.");
    public static final MimeTruncation truncateOver4096 = new MimeTruncation(1, "Truncate text over 4,096 characters.");
    public static final MimeTruncation truncateOver5120 = new MimeTruncation(2, "Truncate text over 5,120 characters.");
    public static final MimeTruncation truncateOver7168 = new MimeTruncation(3, "Truncate text over 7,168 characters.");
    public static final MimeTruncation truncateOver10240 = new MimeTruncation(4, "Truncate text over 10,240 characters.");
    public static final MimeTruncation truncateOver20480 = new MimeTruncation(5, "Truncate text over 20,480 characters.");
    public static final MimeTruncation truncateOver51200 = new MimeTruncation(6, "Truncate text over 51,200 characters.");
    public static final MimeTruncation truncateOver102400 = new MimeTruncation(7, "Truncate text over 102,400 characters.");
    public static final MimeTruncation noTruncation = new MimeTruncation(8, "Do not truncate; send complete MIME data.");

    private MimeTruncation(int value, String doc) {
        super(value, doc);
    }

    /**
     * Null stays null. A code in 0 to 8 returns the matching constant; for example, 3 gives
     * truncateOver7168. Any other value, such as 9 or -1, is logged to stderr and returns null.
     */
    public static MimeTruncation fromInteger(Integer value) {
        MimeTruncation mimeTruncation;
        if (value == null) {
            mimeTruncation = null;
        } else {
            switch (value.intValue()) {
                case 0:
                    mimeTruncation = truncateAllBody;
                    break;
                case 1:
                    mimeTruncation = truncateOver4096;
                    break;
                case 2:
                    mimeTruncation = truncateOver5120;
                    break;
                case 3:
                    mimeTruncation = truncateOver7168;
                    break;
                case 4:
                    mimeTruncation = truncateOver10240;
                    break;
                case 5:
                    mimeTruncation = truncateOver20480;
                    break;
                case 6:
                    mimeTruncation = truncateOver51200;
                    break;
                case 7:
                    mimeTruncation = truncateOver102400;
                    break;
                case 8:
                    mimeTruncation = noTruncation;
                    break;
                default:
                    System.err.println("Invalid MIMETruncation: " + value);
                    mimeTruncation = null;
                    break;
            }
        }
        return mimeTruncation;
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf, Namespace defaultNS, Namespace[] namespaces, ProtocolVersion version, ElementContext context) {
        if (version.compareTo(ProtocolVersion.VERSION_3) < 0) {
            return buf;
        }
        return super.appendTo(buf, defaultNS, namespaces, version, context);
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "MIMETruncation";
    }
}
