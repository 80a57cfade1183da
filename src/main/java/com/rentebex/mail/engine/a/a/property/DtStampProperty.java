/*
 * Holds a DTStamp date in the email namespace. Instances come only through parse, which maps null
 * to null, and fromNode, which passes "" for an empty node and so always returns an instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class DtStampProperty extends DateProperty
implements PropertyDefaults {

    private DtStampProperty(String text) {
		super(text);
    }

    public static DtStampProperty parse(String text) {
		return text == null ? null : new DtStampProperty(text);
    }

    public static DtStampProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
		return "DTStamp";
    }
}
