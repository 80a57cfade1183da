/*
 * Holds a flag type as a string element in the email namespace. parse wraps any non-null text,
 * including "", and maps null to null; fromNode never passes null, so it always returns an
 * instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class FlagTypeProperty extends StringElement
implements PropertyDefaults {

    private FlagTypeProperty(String type) {
		super(type);
    }

    public static FlagTypeProperty parse(String text) {
	return text == null ? null : new FlagTypeProperty(text);
    }

    public static FlagTypeProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
		return "FlagType";
    }
}
