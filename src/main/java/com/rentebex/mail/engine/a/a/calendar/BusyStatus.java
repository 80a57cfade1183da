/*
 * Maps the BusyStatus codes 0 to 3 onto four shared constants. parse does the mapping and
 * fromElement passes it the element's first child; this class adds no version gate.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.EnumProperty;

/**
Busy status of the calendar entry.
Valid values: 0 | 1 | 2 | 3
    Value	Definition
    0 - Free.
    1 - Tentative.
    2 - Busy.
    3 - Out of Office (OOF)
Tag: BusyStatus
*/
public final class BusyStatus extends EnumProperty implements CalendarProperty {
    /**
     * The constants are declared in a different order from their codes, but parse matches by
     * number, so declaration order has no effect on parsing.
     */
    public static final BusyStatus BUSY = new BusyStatus(2, "Busy");
    public static final BusyStatus FREE = new BusyStatus(0, "Free");
    public static final BusyStatus TENTATIVE = new BusyStatus(1, "Tentative");
    public static final BusyStatus OUT_OF_OFFICE = new BusyStatus(3, "Out of Office (OOF)");

    private BusyStatus(int value, String description) {
        super(value, description);
    }

    public static BusyStatus parse(String busyStatusString) {
        BusyStatus busyStatus = null;
        if(busyStatusString != null) {
            try {
                // Only 0 through 3 have cases; "4" or "-1" leave busyStatus null and are logged as
                // invalid, as is any non-numeric string.
                switch(Integer.parseInt(busyStatusString)) {
                case 0: busyStatus = FREE;              break;
                case 1: busyStatus = TENTATIVE;         break;
                case 2: busyStatus = BUSY;              break;
                case 3: busyStatus = OUT_OF_OFFICE;     break;
                }
            } catch (NumberFormatException e) {}
            if(busyStatus == null) {
                System.err.println("Invalid BusyStatus: " + busyStatusString);
            }
        }
        return busyStatus;
    }

    /**
     * An empty tag yields "", which fails parseInt, so the result is null after a log line.
     */
    public static BusyStatus fromElement(org.kxml2.kdom.Element element) {
        String busyStatus = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            busyStatus = (String)element.getChild(0);
        }
        return parse(busyStatus);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "BusyStatus";
    }
}
