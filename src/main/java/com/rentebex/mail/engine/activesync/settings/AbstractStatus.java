/*
 * Base for Settings status elements: named "Status" in the settings namespace, built from an int
 * code or from its decimal text.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public abstract class AbstractStatus extends EnumProperty
implements SettingsNode
{
	protected AbstractStatus(
		final int value,
		final String description)
	{
		super(value, description);
	}

	/**
	 * Non-numeric or empty text makes Integer.parseInt throw NumberFormatException.
	 */
	protected AbstractStatus(final String value, final String description)
	{
		this(Integer.parseInt(value), description);
	}

	@Override
	public Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public String getName()
	{
		return "Status";
	}
}
