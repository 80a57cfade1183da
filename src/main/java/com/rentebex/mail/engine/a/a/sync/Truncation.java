/*
 * Lists the ten body truncation levels as shared constants with codes 0 to 9 and converts integer
 * codes to them. The element is written only for protocol versions below VERSION_4, the reverse of
 * the version checks in Conflict, MaxItems and MimeTruncation. Options.create(Integer, Integer,
 * Integer, BodyPreference[]) also reads these codes and maps them to MimeTruncation sizes, so
 * changing a code's meaning here affects that mapping too.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Truncation extends EnumProperty implements SyncElement {
    /**
     * Code 0 always truncates, codes 1 to 8 cut at growing character counts from 512 to 102,400,
     * and code 9 never truncates. Because the constructor is private, these ten objects are the
     * only instances.
     */
    public static final Truncation alwaysTruncate = new Truncation(0, "Always truncate all body text.");
    public static final Truncation truncateOver512 = new Truncation(1, "Truncate text that is more than 512 characters.");
    public static final Truncation truncateOver1024 = new Truncation(2, "Truncate text that is more than 1,024 characters.");
    public static final Truncation truncateOver2048 = new Truncation(3, "Truncate text that is more than 2,048 characters.");
    public static final Truncation truncateOver5120 = new Truncation(4, "Truncate text that is more than 5,120 characters.");
    public static final Truncation truncateOver10240 = new Truncation(5, "Truncate text that is more than 10,240 characters.");
    public static final Truncation truncateOver20480 = new Truncation(6, "Truncate text that is more than 20,480 characters.");
    public static final Truncation truncateOver51200 = new Truncation(7, "Truncate text that is more than 51,200 characters.");
    public static final Truncation truncateOver102400 = new Truncation(8, "Truncate text that is more than 102,400 characters.");
    public static final Truncation neverTruncate = new Truncation(9, "Never truncate body text.");

    private Truncation(int value, String doc) {
        super(value, doc);
    }

    /**
     * Null yields null. Codes 0 to 9 return the matching constant; for example, 6 gives
     * truncateOver20480. Any other value, such as 10, is logged to stderr and gives null, which
     * Options then stores as a missing part.
     */
    public static Truncation fromInteger(Integer value) {
        Truncation truncation;
        if (value == null) {
            truncation = null;
        } else {
            switch (value.intValue()) {
                case 0:
                    truncation = alwaysTruncate;
                    break;
                case 1:
                    truncation = truncateOver512;
                    break;
                case 2:
                    truncation = truncateOver1024;
                    break;
                case 3:
                    truncation = truncateOver2048;
                    break;
                case 4:
                    truncation = truncateOver5120;
                    break;
                case 5:
                    truncation = truncateOver10240;
                    break;
                case 6:
                    truncation = truncateOver20480;
                    break;
                case 7:
                    truncation = truncateOver51200;
                    break;
                case 8:
                    truncation = truncateOver102400;
                    break;
                case 9:
                    truncation = neverTruncate;
                    break;
                default:
                    System.err.println("Invalid Truncation: " + value);
                    truncation = null;
                    break;
            }
        }
        return truncation;
    }

    @Override
    public StringBuffer appendTo(StringBuffer buf, Namespace defaultNS, Namespace[] namespaces, ProtocolVersion version, ElementContext context) {
        if (version.compareTo(ProtocolVersion.VERSION_4) < 0) {
            return super.appendTo(buf, defaultNS, namespaces, version, context);
        }
        return buf;
    }

    @Override
    public Namespace getSchema() {
        return SYNC_NAMESPACE;
    }

    @Override
    public String getElementName() {
        return "Truncation";
    }
}
