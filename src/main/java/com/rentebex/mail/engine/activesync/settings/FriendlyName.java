/*
 * String element written under the FriendlyName tag in the settings namespace, holding whatever
 * string its public constructor receives.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class FriendlyName extends StringElement implements SettingsNode
{
    // Constructor.
    //
    public FriendlyName(String friendlyName) { super(friendlyName); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "FriendlyName"; }
}
