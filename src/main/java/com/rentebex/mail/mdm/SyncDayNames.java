package com.rentebex.mail.mdm;

/**
 * Day keys of the sync profile JSON (custom_time_data), Sunday first; engine SyncProfileLoader reads
 * the same keys.
 */
public final class SyncDayNames {
    /**
     * Index 0 is Sunday. "thur" has four letters, unlike the others, and must match the JSON keys
     * exactly.
     */
    public static final String[] names = {"sun", "mon", "tue", "wed", "thur", "fri", "sat"};
}
