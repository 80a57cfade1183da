/*
 * Holds Exception_StartTime as a DateProperty built from the raw string. parse rejects only null,
 * fromElement reads the element's first child, and Exception.fromFields uses parse to decide
 * whether an exception can be built.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.DateProperty;

/**
Specifies the date/time being changed.
Required by Exception.fromFields.
Tag: Exception_StartTime
*/
public final class ExceptionStartTime extends DateProperty implements CalendarProperty {
    private ExceptionStartTime(String exceptionStartTime) {
        super(exceptionStartTime);
    }

    public static ExceptionStartTime parse(String exceptionStartTimeString) {
        ExceptionStartTime exceptionStartTime = null;
        if(exceptionStartTimeString != null) {
            exceptionStartTime = new ExceptionStartTime(exceptionStartTimeString);
        }
        return exceptionStartTime;
    }

    /**
     * An empty tag produces "" and so a non-null instance; the only thing rejected is a null
     * string.
     */
    public static ExceptionStartTime fromElement(org.kxml2.kdom.Element element) {
        String exceptionStartTime = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            exceptionStartTime = (String)element.getChild(0);
        }
        return parse(exceptionStartTime);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Exception_StartTime";
    }
}
