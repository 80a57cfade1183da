/*
 * Holds the MIMETruncated integer in the email namespace and describes it as truncated or not.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class MimeTruncatedProperty extends IntegerProperty
implements PropertyDefaults {

    private MimeTruncatedProperty(int value) {
	super(value);
    }

    public static MimeTruncatedProperty parse(String text) {
	// Any integer is stored as given; null gives null silently, and non-numeric text, including ""
	// from an empty node, is logged and gives null.
	if (text != null) try {
	    return new MimeTruncatedProperty(Integer.parseInt(text));
        } catch (NumberFormatException e) {
	    System.err.println("Invalid MIMETruncated: " + text);
	}
	return null;
    }

    public static MimeTruncatedProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }

    @Override
    protected String describe() {
	// Only 0 reads as not truncated; every other value, negatives included, reads as truncated.
	return value == 0 ?
			"Data hasn't been truncated." : "Data has been truncated.";
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "MIMETruncated";
    }
}
