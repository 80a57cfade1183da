/*
 * Text setting named SmtpAddress with a package-private constructor, so outside code gets one only
 * through parse, which uses the first child as text, or empty text if there is none.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class SmtpAddress extends StringElement
implements SettingsNode
{
	SmtpAddress(final String value)
	{
		super(value);
	}

	public static SmtpAddress parse(final Element node)
	{
		return new SmtpAddress(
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
		return "SmtpAddress";
	}
}
