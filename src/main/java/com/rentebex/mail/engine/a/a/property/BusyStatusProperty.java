/*
 * Maps the numeric busy status codes 0 to 3 onto four shared constants in the email namespace.
 * parse and fromNode hand back those same instances rather than new ones, so a result can be
 * compared with busy, free and the others by identity.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class BusyStatusProperty extends EnumProperty
implements PropertyDefaults {

    public static final BusyStatusProperty busy =
	new BusyStatusProperty(2, "Busy");
    public static final BusyStatusProperty free =
	new BusyStatusProperty(0, "Free");
    public static final BusyStatusProperty tentative =
	new BusyStatusProperty(1, "Tentative");
    public static final BusyStatusProperty outOfOffice =
	new BusyStatusProperty(3, "Out of Office (OOF)");

    private BusyStatusProperty(int value, String label) {
	super(value, label);
    }

    public static BusyStatusProperty parse(String text) {
	if (text != null) {
	    try {
		// Codes outside 0 to 3 and text that is not an integer both fall through to the log line
		// and give null, for example "4" or "abc".
		switch (Integer.parseInt(text)) {
		case 0:
		    return free;
		case 1:
		    return tentative;
		case 2:
		    return busy;
		case 3:
		    return outOfOffice;
		default:
		    break;
		}
	    } catch (NumberFormatException e) {
		// reported below like any other unknown value
	    }
	    // Null text skips this line and returns null silently, while the "" that fromNode passes
	    // for an empty node is logged.
	    System.err.println("Invalid BusyStatus: " + text);
	}
	return null;
    }

    public static BusyStatusProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "IntDBusyStatus";
    }
}
