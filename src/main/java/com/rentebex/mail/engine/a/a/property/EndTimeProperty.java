/*
 * Holds an end time as a date element in the email namespace. The constructor is private, so parse
 * is the way in: null text gives null, and fromNode passes "" for a childless node, so it always
 * returns an instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class EndTimeProperty extends DateProperty
implements PropertyDefaults {

    private EndTimeProperty(String text) {
	super(text);
    }

    public static EndTimeProperty parse(String text) {
	return text == null ? null : new EndTimeProperty(text);
    }

    public static EndTimeProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
    	return "EndTime";
    }
}
