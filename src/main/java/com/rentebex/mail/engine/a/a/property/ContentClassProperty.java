package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.b.b.b;

/**
 * Plain string element; an empty node becomes an empty string rather than null.
 */
public final class ContentClassProperty extends StringElement
implements PropertyDefaults {

    public ContentClassProperty(String text) {
	super(text);
    }

    public static ContentClassProperty fromNode(b node) {
	return new ContentClassProperty(node.e() > 0 ?
			(String)node.f(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
	return defaultType;
    }

    @Override
    public String getName() {
	return "ContentClass";
    }
}
