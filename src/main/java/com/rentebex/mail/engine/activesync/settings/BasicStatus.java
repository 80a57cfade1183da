/*
 * Status element whose codes 1 and 2 are shared constants; parse, fromString and fromCode turn the
 * decimal text of a parsed element into the matching constant, in that order.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class BasicStatus extends EnumProperty
implements SettingsNode
{
	private BasicStatus(final int value, final String description)
	{
		super(value, description);
	}

	public static final BasicStatus SUCCESS = new BasicStatus(1, "Success.");
	public static final BasicStatus PROTOCOL_ERROR = new BasicStatus(2,
		"Protocol error. The XML code is formatted incorrectly.");

	/**
	 * Known codes return the shared constants, so == works for them; any other code is logged to
	 * standard error and gets a fresh instance, e.g. 9 yields a new BasicStatus with value 9.
	 */
	public static BasicStatus fromCode(final int value)
	{
		switch(value)
		{
			case 1:
				return SUCCESS;
			case 2:
				return PROTOCOL_ERROR;
			default:
				System.err.println("Unknown Status: " + value);
				return new BasicStatus(value, "Global error status.");
		}
	}

	private static BasicStatus fromString(final String value)
	{
		return fromCode(Integer.parseInt(value));
	}

	public static BasicStatus parse(final Element node)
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
