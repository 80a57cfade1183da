/*
 * Holds IsLeapMonth as an integer parsed from a string read from the element's first child;
 * appendTo writes it only for protocol version V14_0 and later.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;

/**
Bool indicating whether the month is a leap month in non-Gregorian calendars.
Only written for ProtocolVersion.V14_0 and later.
Tag: IsLeapMonth
*/
public final class IsLeapMonth extends IntegerProperty implements CalendarProperty {
    /**
     * The constructor is public, unlike the private ones on the other calendar properties here, so
     * callers can build an instance directly with any int.
     */
    public IsLeapMonth(int value) {
        super(value);
    }

    public static IsLeapMonth parse(String isLeapMonthString) {
        IsLeapMonth isLeapMonth = null;
        if(isLeapMonthString != null) {
            try {
                // Any integer is accepted, not just 0 and 1; "2" yields an instance holding 2,
                // while "" or "yes" is logged and yields null.
                isLeapMonth = new IsLeapMonth(Integer.parseInt(isLeapMonthString));
            } catch (NumberFormatException e) {
                System.err.println("Invalid value: " + isLeapMonthString);
            }
        }
        return isLeapMonth;
    }

    public static IsLeapMonth fromElement(org.kxml2.kdom.Element element) {
        String isLeapMonth = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            isLeapMonth = (String)element.getChild(0);
        }
        return parse(isLeapMonth);
    }

    @Override
    public StringBuffer appendTo(StringBuffer doc, Namespace defaultNamespace, Namespace[] bxmlNamespace, ProtocolVersion version, ElementContext parent) {
        // V14_0 itself passes the check; earlier versions get the buffer back unchanged.
        return (version.compareTo(ProtocolVersion.V14_0) >= 0) ? super.appendTo(doc, defaultNamespace, bxmlNamespace, version, parent) : doc;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "IsLeapMonth";
    }
}
