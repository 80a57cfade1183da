/*
 * String element emitted under the OSLanguage tag in the settings namespace, carrying exactly the
 * string passed to its public constructor.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class OsLanguage extends StringElement implements SettingsNode
{
    // Constructor.
    //
    public OsLanguage(String osLanguage) { super(osLanguage); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "OSLanguage"; }
}
