/*
 * String element written under the Password tag in the settings namespace, holding the string
 * handed to its public constructor.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Password extends StringElement implements SettingsNode
{
    // Constructor.
    //
    public Password(String password) { super(password); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "Password"; }
}
