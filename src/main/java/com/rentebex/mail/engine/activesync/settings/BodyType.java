/*
 * String element for the BodyType setting, with shared TEXT and HTML instances for building
 * requests and parse for reading responses.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

import org.kxml2.kdom.Element;

public final class BodyType extends StringElement implements SettingsNode
{
    // Static factory methods/
    //
    public static final BodyType TEXT = new BodyType("Text");
    public static final BodyType HTML = new BodyType("HTML");
    public static BodyType parse(Element tree) {
        String value = tree.getChildCount() > 0 ? (String) tree.getChild(0) : "";
        // parse always builds a fresh instance, even for "Text" or "HTML", so a parsed value is
        // never the same object as TEXT or HTML. An empty element yields "".
        return new BodyType(value);
    }

    // Constructor.
    BodyType(String bodyType) { super(bodyType); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "BodyType"; }
}
