package com.rentebex.mail.ui;

/**
 * Patterns of the task dates as the tasks store keeps them (the ActiveSync UTC form).
 */
public final class DateFormats {
    public static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * 'Z' is a literal here, so a formatter using this pattern must run in UTC.
     */
    public static final String DATE_PATTERN = UTC_FORMAT;

    private DateFormats() {
    }
}
