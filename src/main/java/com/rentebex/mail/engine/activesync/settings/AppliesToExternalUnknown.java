/*
 * Empty marker element named AppliesToExternalUnknown in the settings namespace; it takes no value
 * and is identified only by its name.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EmptyElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AppliesToExternalUnknown extends EmptyElement
implements SettingsNode
{
	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "AppliesToExternalUnknown";
	}
}
