/*
 * Free-text setting named PhoneNumber in the settings namespace, built from the string passed to
 * its public constructor.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class PhoneNumber extends StringElement
implements SettingsNode
{
	public PhoneNumber(final String value)
	{
		super(value);
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "PhoneNumber";
	}
}
