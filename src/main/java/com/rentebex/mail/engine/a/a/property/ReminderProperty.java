/*
 * Holds a reminder value as an integer element in the email namespace.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class ReminderProperty extends IntegerProperty
implements PropertyDefaults {

    public ReminderProperty(int value) {
	super(value);
    }

    public static ReminderProperty parse(String text) {
	// Null text gives null silently; any integer is stored as given, while non-numeric text,
	// including "" from an empty node, is logged and gives null.
	if (text != null) try {
	    return new ReminderProperty(Integer.parseInt(text));
        } catch (NumberFormatException e) {
	    System.err.println("Invalid Reminder: " + text);
	}
	return null;
    }

    public static ReminderProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
    return "Reminder";
    }
}
