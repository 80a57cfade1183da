/*
 * Turns a numeric BodyTruncated value into a boolean element in the email namespace.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.BooleanProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class BodyTruncatedProperty extends BooleanProperty
implements PropertyDefaults {

    public BodyTruncatedProperty(boolean value) {
	super(value);
    }

    public static BodyTruncatedProperty parse(String text) {
	// Null text returns null without a log line.
	if (text != null) try {
	    // Any non-zero integer counts as true, so "1" and "7" both give true and "0" gives false.
	    return new BodyTruncatedProperty(Integer.parseInt(text) != 0);
        } catch (NumberFormatException e) {
	    System.err.println("Invalid BodyTruncated: " + text);
	}
	return null;
    }

    public static BodyTruncatedProperty fromNode(Element node) {
	// A node with no children passes "", which fails to parse, is logged, and yields null.
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "BodyTruncated";
    }
}
