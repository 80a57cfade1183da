/*
 * Gathers the Exception children of an Exceptions tag into an array. fromElement converts each
 * child named Exception through Exception.fromElement and passes the array to create, which
 * rejects only null.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ComplexElement;

import java.util.Vector;

/**
Specifies changes to a recurring calendar item
Tag: Exceptions
*/
public final class Exceptions extends ComplexElement implements CalendarProperty {
    public final Exception[] exceptions;

    private Exceptions(Exception[] exceptions) {
        this.exceptions = exceptions;
        addChildren(exceptions);
    }

    /**
     * No size cap applies here, unlike the 1000 and 300 limits on attendees and categories, so any
     * non-null array, even an empty one, yields an instance.
     */
    public static Exceptions create(Exception[] exceptions) {
        Exceptions exceptionsElement = null;
        if(exceptions != null) {
            exceptionsElement = new Exceptions(exceptions);
        }
        return exceptionsElement;
    }

    public static Exceptions fromElement(org.kxml2.kdom.Element element) {
        Vector exceptions = new Vector();
        Exceptions result = null;
        try {
            int tagCount = element.getChildCount();
            for(int i = 0; i < tagCount; i++) {
                org.kxml2.kdom.Element tagElement = (org.kxml2.kdom.Element)element.getChild(i);
                if(tagElement.getName().equals("Exception")) {
                    Exception exception = Exception.fromElement(tagElement);
                    exceptions.add(exception);
                }
            }
            Exception[] exception_array = new Exception[0];
            exception_array = (Exception[])exceptions.toArray(exception_array);
            result = create(exception_array);
        } catch (java.lang.ClassCastException e) { }
        return result;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "Exceptions";
    }
}
