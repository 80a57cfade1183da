/*
 * Represents the content-less AppliesToInternal marker in the settings namespace; only the tag's
 * presence matters, as OofMessage.parse shows.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AppliesToInternal extends EmptyElement implements SettingsNode
{
    // Constructor.
    //
    public AppliesToInternal() {}

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "AppliesToInternal"; }
}
