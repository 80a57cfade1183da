/*
 * Holds the recurrence end timestamp as a date-time element in the email namespace; fromNode reads
 * the node's first child as that timestamp, or "" when the node has none, and never returns null.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.DateTimeProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RecurrenceUntilProperty extends DateTimeProperty
implements PropertyDefaults {

    public RecurrenceUntilProperty(String timestamp) {
	super(timestamp);
    }

    public static RecurrenceUntilProperty fromNode(Element node) {
	return new RecurrenceUntilProperty(node.getChildCount() > 0 ?
		(String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
		return "Recurrence_Until";
    }
}
