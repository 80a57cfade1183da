/*
 * Maps importance codes 0, 1 and 2 onto three shared constants in the email namespace; text flows
 * from fromNode through parse to fromCode, which picks the constant.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class ImportanceProperty extends EnumProperty
implements PropertyDefaults {

	public static final ImportanceProperty low =
		new ImportanceProperty(0, "Low importance.");
    public static final ImportanceProperty normal =
	new ImportanceProperty(1, "Normal importance.");
    public static final ImportanceProperty high =
	new ImportanceProperty(2, "High importance.");

    public static ImportanceProperty fromCode(int code) {
		// Any other code, such as 3 or -1, is logged and gives null, so callers must handle a null
		// result.
		switch (code) {
		case 0:
			return low;
		case 1:
			return normal;
		case 2:
			return high;
		default:
			System.err.println("Unknown Importance: " + code);
			return null;
		}
    }

    public static ImportanceProperty parse(String code) {
		try {
			// There is no null check here; Integer.parseInt throws NumberFormatException for null
			// as well as for "" or "abc", so each of these is logged and gives null.
			return fromCode(Integer.parseInt(code));
		} catch (NumberFormatException e) {
	    	System.err.println("Unknown Importance: " + code);
	    	return null;
		}
    }

    public static ImportanceProperty fromNode(Element node) {
		return parse(node.getChildCount() > 0 ?
				(String)node.getChild(0) : "");
    }

    private ImportanceProperty(int code, String label) {
		super(code, label);
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
    	return "Importance";
    }
}
