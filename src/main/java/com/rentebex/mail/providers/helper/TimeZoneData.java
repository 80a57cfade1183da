package com.rentebex.mail.providers.helper;

/**
 * The fields of an ActiveSync TIME_ZONE_INFORMATION (biases in minutes, the two transition
 * dates as SYSTEMTIME parts) as TimeZoneConverter2 reads them.
 */
class TimeZoneData
{
    final TimeZoneConverter2 converter;
    /**
     * Minutes added to local time give UTC; standardBias or daylightBias is added to it in that
     * period.
     */
    int bias;
    int standardBias;
    int daylightBias;
    String standardName;
    String daylightName;
    int standardYear, standardMonth, standardDayOfWeek, standardDay, standardHour, standardMinute;
    int daylightYear, daylightMonth, daylightDayOfWeek, daylightDay, daylightHour, daylightMinute;

    TimeZoneData(TimeZoneConverter2 converter)
    {
        this.converter = converter;
    }
}
