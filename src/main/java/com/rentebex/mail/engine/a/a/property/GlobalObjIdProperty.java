/*
 * Holds a global object id as a string element in the email namespace. parse wraps any non-null
 * text as given and maps null to null; fromNode supplies "" for a childless node, so it always
 * returns an instance.
 */
package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class GlobalObjIdProperty extends StringElement
implements PropertyDefaults {

    private GlobalObjIdProperty(String id) {
		super(id);
    }

    public static GlobalObjIdProperty parse(String text) {
		return text == null ? null : new GlobalObjIdProperty(text);
    }

    public static GlobalObjIdProperty fromNode(Element node) {
	return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
	return "GlobalObjId";
    }
}
