/*
 * Fixes the number of weekdays at seven for the schedule loops.
 */
package com.rentebex.mail.mdm;

public final class WeekDays {

    public static int getDayCount() {
        return 7;
    }
}
