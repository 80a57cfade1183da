/*
 * Names a time zone, preferring TimeZoneRegistry's current display name and falling back to
 * TimeZoneLookup for the given zone; it also holds UTC.
 */
package com.rentebex.mail.providers.helper;

import java.util.TimeZone;

public class TimeZoneResolver
{
    private TimeZone utcZone;

    public TimeZoneResolver()
    {
        this.utcZone = TimeZone.getTimeZone("UTC");
    }

    public String resolveZoneName(TimeZone timeZone)
    {
        String tzName = TimeZoneRegistry.getCurrentDisplayName();
        if (tzName == null)
            tzName = TimeZoneLookup.lookupName(timeZone);

        return tzName;
    }
}
