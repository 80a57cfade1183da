/*
 * Plain integer Status in the settings namespace whose parse, unlike the enum status classes,
 * turns unreadable text into null instead of throwing.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class StatusValue extends IntegerProperty
implements SettingsNode
{
	public StatusValue(final int value)
	{
		super(value);
	}

	/**
	 * Empty or non-numeric text is logged as "Invalid value: ..." and yields null; a null argument
	 * skips parsing and also yields null.
	 */
	private static StatusValue fromString(final String value)
	{
		if(value != null) try
		{
			return new StatusValue(Integer.parseInt(value));
		}
		catch(final NumberFormatException e)
		{
			System.err.println("Invalid value: " + value);
		}

		return null;
	}

	public static StatusValue parse(final Element node)
	{
		return fromString(
			(node.getChildCount() > 0)?
				(String)node.getChild(0): "");
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "Status";
	}
}
