/*
 * Holds the meeting's UID string; parse wraps any non-null string without checking its form, and
 * fromElement reads the element's first child.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

/**
A globally unique ID (GUID) that uniquely identifies this meeting.
Tag: UID
*/
public final class UID extends StringElement implements CalendarProperty {
    private UID(String uid) {
        super(uid);
    }

    public static UID parse(String uidString) {
        UID uid = null;
        if(uidString != null) {
            uid = new UID(uidString);
        }
        return uid;
    }

    /**
     * With no child nodes the value becomes "", so an empty tag yields an instance rather than
     * null.
     */
    public static UID fromElement(org.kxml2.kdom.Element element) {
        String uid = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            uid = (String)element.getChild(0);
        }
        return parse(uid);
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "UID";
    }
}
