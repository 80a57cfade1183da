/*
 * Value object for an ActiveSync version as a major and a minor integer, ordered by major first
 * and then by minor, so 2.5 < 12.0 < 12.1 < 14.0. fromString reads version text and toString
 * writes "major.minor" back; equals and hashCode agree with compareTo. The feature names are
 * aliases of the nine base instances, so a check such as version.compareTo(BODY_PREVIEW) >= 0 asks
 * whether the version is at least 14.0.
 */
package com.rentebex.mail.engine.activesync;

/**
 * An ActiveSync protocol version ("2.5", "12.0", "14.1"), sent as the MS-ASProtocolVersion header.
 * The named constants are the versions from which the protocol has an element or a behaviour.
 */
public final class ProtocolVersion implements Comparable<ProtocolVersion> {
    /**
     * Returned by fromString for text it cannot read; it sorts before every named version.
     */
    public static final ProtocolVersion UNSPECIFIED = new ProtocolVersion(0, 0);
    public static final ProtocolVersion V1_0 = new ProtocolVersion(1, 0);
    public static final ProtocolVersion V2_0 = new ProtocolVersion(2, 0);
    public static final ProtocolVersion V2_1 = new ProtocolVersion(2, 1);
    public static final ProtocolVersion V2_5 = new ProtocolVersion(2, 5);
    public static final ProtocolVersion V12_0 = new ProtocolVersion(12, 0);
    public static final ProtocolVersion V12_1 = new ProtocolVersion(12, 1);
    public static final ProtocolVersion V14_0 = new ProtocolVersion(14, 0);
    public static final ProtocolVersion V14_1 = new ProtocolVersion(14, 1);

    /**
     * Each name from here on is the very object of a base constant, so == holds between them. A
     * version from fromString is a separate object and needs equals or compareTo.
     */
    public static final ProtocolVersion VERSION_1 = V2_0;
    public static final ProtocolVersion VERSION_3 = V2_5;
    public static final ProtocolVersion VERSION_4 = V12_0;
    public static final ProtocolVersion VERSION_6 = V14_0;
    public static final ProtocolVersion CONTACTS2_MIN = V2_5;

    public static final ProtocolVersion BODY_ELEMENTS = V12_0;
    public static final ProtocolVersion flagVersion = V12_0;
    public static final ProtocolVersion MIN_DISPLAY_VERSION = V12_0;
    public static final ProtocolVersion RECURRENCE_MIN_VERSION = V12_0;
    public static final ProtocolVersion VERSION_MIN_EXTENDED = V12_0;
    public static final ProtocolVersion REBUILD_VERSION = V12_0;
    public static final ProtocolVersion EAS_PROVISIONING = V12_0;
    public static final ProtocolVersion WITH_SETTINGS = V12_0;
    public static final ProtocolVersion ITEM_OPERATIONS_VERSION = V12_0;
    public static final ProtocolVersion MIN_UNC_DOWNLOAD = V12_0;
    public static final ProtocolVersion THRESHOLD = V12_0;
    public static final ProtocolVersion SUPPORTED_MIN = V12_0;
    public static final ProtocolVersion MIN_VERSION = V12_0;
    public static final ProtocolVersion REQUIRED_MINIMUM = V12_0;
    public static final ProtocolVersion SMIME_SUPPORT_VERSION = V12_0;
    public static final ProtocolVersion DEFAULT = V12_0;

    public static final ProtocolVersion COLLECTION_WINDOW_SIZE_VERSION = V12_1;
    public static final ProtocolVersion VERSION_MIN_PASSWORD = V12_1;

    public static final ProtocolVersion BODY_PREVIEW = V14_0;
    public static final ProtocolVersion WITH_AVAILABILITY = V14_0;
    public static final ProtocolVersion GAL_PICTURE_MINIMUM = V14_0;
    public static final ProtocolVersion ID_VERSION = V14_0;
    public static final ProtocolVersion MESSAGE_VERSION = V14_0;
    public static final ProtocolVersion MIN_NOTES_VERSION = V14_0;
    public static final ProtocolVersion CATEGORIES_VERSION = V14_0;
    public static final ProtocolVersion USER_AGENT_MINIMUM = V14_0;
    public static final ProtocolVersion WITH_MOBILE_OPERATOR = V14_0;
    public static final ProtocolVersion NEW_PROTOCOL = V14_0;
    public static final ProtocolVersion MIN_NEW_VERSION = V14_0;

    public static final ProtocolVersion RIGHTS_MANAGEMENT = V14_1;
    public static final ProtocolVersion WITH_RIGHTS_MANAGEMENT = V14_1;
    public static final ProtocolVersion ACCOUNTS_MINIMUM = V14_1;
    public static final ProtocolVersion WITH_PICTURES = V14_1;
    public static final ProtocolVersion PICTURE_VERSION = V14_1;
    public static final ProtocolVersion INSTANCE_VERSION = V14_1;

    private final int major;
    private final int minor;

    /**
     * Private, so outside code gets instances only from the constants and fromString.
     */
    private ProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    /** "14.0" gives V14_0; null or text that is not "major.minor" gives UNSPECIFIED. */
    public static ProtocolVersion fromString(String text) {
        if (text == null) {
            return UNSPECIFIED;
        }
        // The text is trimmed and split on literal dots: " 12.1 " gives 12 and 1, "14" gives minor
        // 0, and "14.1.5" gives 14.1 because further parts are ignored.
        String[] parts = text.trim().split("\\.");
        try {
            // Empty or non-numeric parts throw NumberFormatException, which is caught below, so ""
            // and "abc" both give UNSPECIFIED.
            int major = Integer.parseInt(parts[0]);
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            // This is a new object, equal to the matching constant but not the same one.
            return new ProtocolVersion(major, minor);
        } catch (NumberFormatException e) {
            return UNSPECIFIED;
        }
    }

    public double doubleValue() {
        // Goes through the text form: 14.1 gives 14.1 and 12.0 gives 12.0.
        return Double.parseDouble(toString());
    }

    @Override
    public int compareTo(ProtocolVersion other) {
        // Major decides unless the two are equal: 12.1 against 14.0 compares 12 with 14 and is
        // negative, while 14.0 against 14.1 falls through to the minors.
        return major != other.major ? Integer.compare(major, other.major) : Integer.compare(minor, other.minor);
    }

    @Override
    public boolean equals(Object o) {
        // Value equality that matches compareTo; null or any other type is unequal.
        return o instanceof ProtocolVersion && compareTo((ProtocolVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        // Equal versions share major and minor, so they hash alike; 14.1 gives 1401.
        return major * 100 + minor;
    }

    @Override
    public String toString() {
        // Written with no padding: V2_5 gives "2.5" and UNSPECIFIED gives "0.0".
        return major + "." + minor;
    }
}
