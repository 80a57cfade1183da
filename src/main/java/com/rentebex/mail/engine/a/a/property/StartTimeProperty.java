/*
 * Holds a start time as a date element in the email namespace. Only parse creates instances,
 * mapping null to null; fromNode passes "" for a node with no children, so it always returns an
 * instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class StartTimeProperty extends DateProperty
implements PropertyDefaults {

    private StartTimeProperty(String text) {
	super(text);
    }

    public static StartTimeProperty parse(String text) {
	return text == null ? null : new StartTimeProperty(text);
    }

    public static StartTimeProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "StartTime";
    }
}
