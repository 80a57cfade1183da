package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.b.b.b;

/**
 * Display-to string; an empty node gives an empty string.
 */
public final class DisplayToProperty extends StringElement
implements PropertyDefaults {

    public DisplayToProperty(String text) {
		super(text);
    }

    public static DisplayToProperty fromNode(b node) {
		return new DisplayToProperty(node.e() > 0 ? (String)node.f(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
		return "DisplayTo";
    }
}
