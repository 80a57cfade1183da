package com.rentebex.mail.providers.helper;

import java.util.TimeZone;

/**
 * Keeps the encoded ActiveSync name of the device's current time zone, made again when the
 * device zone changes.
 */
class TimeZoneRegistry
{
    private static String zoneId;
    private static String displayName;

    static synchronized String getCurrentDisplayName()
    {
        TimeZone zone = TimeZone.getDefault();
        // The name is made again only when the zone ID changes; synchronized keeps both fields in
        // step.
        if (!zone.getID().equals(zoneId))
        {
            displayName = TimeZoneLookup.lookupName(zone);
            zoneId = zone.getID();
        }
        return displayName;
    }
}
