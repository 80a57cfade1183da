/*
 * Maps appointment instance codes onto four shared constants in the email namespace: 0 single, 1
 * master recurring, 2 one instance of a recurring series, 3 an exception to a series. fromNode
 * passes the node's first child, or "" when there is none, to parse, which returns the matching
 * constant itself rather than a new instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class InstanceTypeProperty extends EnumProperty
implements PropertyDefaults {

    public static final InstanceTypeProperty single =
	new InstanceTypeProperty(0, "This is a single appointment.");
    public static final InstanceTypeProperty masterRecurring =
	new InstanceTypeProperty(1, "This is the master recurring appointment.");
    public static final InstanceTypeProperty recurringInstance =
	new InstanceTypeProperty(2, "This is a single instance of a recurring appointment.");
    public static final InstanceTypeProperty recurringException =
	new InstanceTypeProperty(3, "This is an exception to a recurring appointment.");

    private InstanceTypeProperty(int value, String label) {
	super(value, label);
    }

    public static InstanceTypeProperty parse(String text) {
	// Null text returns null without logging, while "" from an empty node, non-numeric text and
	// codes such as 4 or -1 are all logged before null is returned.
	if (text != null) {
	    try {
		switch (Integer.parseInt(text)) {
		case 0:
		    return single;
		case 1:
		    return masterRecurring;
		case 2:
		    return recurringInstance;
		case 3:
		    return recurringException;
		default:
		    break;
		}
	    } catch (NumberFormatException e) {
		// reported below like any other unknown value
	    }
	    System.err.println("Invalid InstanceType: " + text);
	}
	return null;
    }

    public static InstanceTypeProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "InstanceType";
    }
}
