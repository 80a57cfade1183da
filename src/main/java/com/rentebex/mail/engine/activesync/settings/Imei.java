/*
 * String element emitted under the IMEI tag in the settings namespace, carrying the string given
 * to its public constructor.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class Imei extends StringElement implements SettingsNode
{
    // Constructor.
    //
    public Imei(String imei) { super(imei); }

    @Override public Namespace getNamespace() { return settingsNamespace; }
    @Override public String getName() { return "IMEI"; }
}
