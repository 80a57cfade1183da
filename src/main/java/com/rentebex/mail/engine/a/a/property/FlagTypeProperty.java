package com.rentebex.mail.engine.a.a.property;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.b.b.b;

/**
 * Flag type string; only null text gives null, and empty text is kept.
 */
public final class FlagTypeProperty extends StringElement
implements PropertyDefaults {

    private FlagTypeProperty(String type) {
		super(type);
    }

    public static FlagTypeProperty parse(String text) {
	return text == null ? null : new FlagTypeProperty(text);
    }

    public static FlagTypeProperty fromNode(b node) {
		return parse(node.e() > 0 ? (String)node.f(0) : "");
    }
	
    @Override
    public Namespace getNamespace() {
		return defaultType;
    }

    @Override
    public String getName() {
		return "FlagType";
    }
}
