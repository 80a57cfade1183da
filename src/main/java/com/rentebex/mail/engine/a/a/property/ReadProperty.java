/*
 * Maps the read flag onto two shared constants in the email namespace, 0 for unread and 1 for
 * read, returned by identity from parse and fromNode.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class ReadProperty extends EnumProperty
implements PropertyDefaults {

    public static final ReadProperty unread =
	new ReadProperty(0, "The message hasn't been read.");
    public static final ReadProperty read =
	new ReadProperty(1, "The message has been read.");
	
    private ReadProperty(int value, String label) {
	super(value, label);
    }

    public static ReadProperty parse(String text) {
	if (text != null) {
	    try {
		// Any other integer, such as 2, and non-numeric text, including "" from an empty node, are
		// logged and give null; null text gives null without a log line.
		switch (Integer.parseInt(text)) {
		case 0:
		    return unread;
		case 1:
		    return read;
		default:
		    break;
		}
	    } catch (NumberFormatException e) {
		// reported below like any other unknown value
	    }
	    System.err.println("Invalid Read: " + text);
	}
	return null;
    }

    public static ReadProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
    return "Read";
	}
}
