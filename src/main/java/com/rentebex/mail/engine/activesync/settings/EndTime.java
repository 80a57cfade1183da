/*
 * Date setting named EndTime in the settings namespace; parse builds it from the element's first
 * child cast to String, or from empty text when the element has no children.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.DateProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class EndTime extends DateProperty
implements SettingsNode
{
	public EndTime(final String value)
	{
		super(value);
	}

	public static EndTime parse(final Element node)
	{
		return new EndTime(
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
		return "EndTime";
	}
}
