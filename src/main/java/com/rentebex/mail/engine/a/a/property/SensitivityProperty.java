/*
 * Maps sensitivity codes onto four shared constants in the email namespace, 0 normal, 1 personal,
 * 2 private and 3 confidential, which parse and fromNode return by identity rather than as new
 * instances.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class SensitivityProperty extends EnumProperty
implements PropertyDefaults {

    public static final SensitivityProperty normal =
	new SensitivityProperty(0, "Normal");
    public static final SensitivityProperty personal =
	new SensitivityProperty(1, "Personal");
    public static final SensitivityProperty privateLevel =
	new SensitivityProperty(2, "Private");
    public static final SensitivityProperty confidential =
	new SensitivityProperty(3, "Confidential");

    private SensitivityProperty(int value, String label) {
	super(value, label);
    }

    public static SensitivityProperty parse(String text) {
	if (text != null) {
	    try {
		// Codes outside 0 to 3, text that is not an integer and the "" from an empty node are all
		// logged before null is returned; null text skips the log line.
		switch (Integer.parseInt(text)) {
		case 0:
		    return normal;
		case 1:
		    return personal;
		case 2:
		    return privateLevel;
		case 3:
		    return confidential;
		default:
		    break;
		}
	    } catch (NumberFormatException e) {
		// reported below like any other unknown value
	    }
	    System.err.println("Invalid Sensitivity: " + text);
	}
	return null;
    }

    public static SensitivityProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "Sensitivity";
    }
}
