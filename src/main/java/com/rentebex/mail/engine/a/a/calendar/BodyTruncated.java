/*
 * Holds the BodyTruncated flag as a boolean parsed from an integer string read from the element's
 * first child; appendTo emits it only for protocol versions before V12_0.
 */
package com.rentebex.mail.engine.a.a.calendar;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.BooleanProperty;

/**
Specifies whether the message has been truncated.
0 - Not truncated.
1 - Truncated.
Only written for protocol versions before ProtocolVersion.V12_0.
Tag: BodyTruncated
*/
public final class BodyTruncated extends BooleanProperty implements CalendarProperty {
    private BodyTruncated(boolean value) {
        super(value);
    }

    public static BodyTruncated parse(String bodyTruncatedString) {
        BodyTruncated bodyTruncated = null;
        if(bodyTruncatedString != null) {
            // Any nonzero integer counts as truncated, so "1", "2" and "-1" all give true and only
            // "0" gives false; the value is not limited to 0 and 1.
            try {
                // Note that valid values are 0 | 1 => boolean
                bodyTruncated = new BodyTruncated(Integer.parseInt(bodyTruncatedString) != 0);
            } catch (NumberFormatException e) {
                // Non-numeric input, including the "" that fromElement uses for an empty tag, is
                // logged and yields null.
                System.err.println("Invalid BodyTruncated: " + bodyTruncatedString);
            }
        }
        return bodyTruncated;
    }

    public static BodyTruncated fromElement(org.kxml2.kdom.Element element) {
        String bodyTruncated = "";
        int tagCount = element.getChildCount();
        if(tagCount > 0) {
            bodyTruncated = (String)element.getChild(0);
        }
        return parse(bodyTruncated);
    }

    @Override
    public StringBuffer appendTo(StringBuffer doc, Namespace defaultNamespace, Namespace[] bxmlNamespace, ProtocolVersion version, ElementContext parent) {
        // Unlike the other version gates this one is an upper bound: V12_0 and later get the
        // buffer back unchanged.
        return (version.compareTo(ProtocolVersion.V12_0) < 0) ? super.appendTo(doc, defaultNamespace, bxmlNamespace, version, parent) : doc;
    }

    @Override
    public Namespace getValueType() {
        return CalendarProperty.CALENDAR;
    }

    @Override
    public String getTagName() {
        return "BodyTruncated";
    }
}
