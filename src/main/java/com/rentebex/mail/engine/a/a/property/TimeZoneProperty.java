/*
 * Holds time zone data as a binary element in the email namespace, built from text. parse maps
 * null to null and wraps any other text; fromNode passes "" for an empty node, so it always
 * returns an instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.BinaryProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class TimeZoneProperty extends BinaryProperty
implements PropertyDefaults {

    private TimeZoneProperty(String data) {
		super(data);
    }

    public static TimeZoneProperty parse(String text) {
		return text == null ? null : new TimeZoneProperty(text);
    }

    public static TimeZoneProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
	}

    @Override
    public String getName() {
	return "TimeZone";
    }
}
