package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.b.b.b;

public final class BodyType extends StringElement implements SettingsNode
{
    // Static factory methods/
    //
    public static final BodyType TEXT = new BodyType("Text");
    public static final BodyType HTML = new BodyType("HTML");
    public static BodyType parse(b tree) {
        // An element with no children reads as the empty string instead of failing.
        String value = tree.e() > 0 ? (String) tree.f(0) : "";
        return new BodyType(value);
    }

    // Constructor.
    BodyType(String bodyType) { super(bodyType); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "BodyType"; }
}
