/*
 * Text setting named ReplyMessage in the settings namespace; parse takes the element's first child
 * cast to String, or empty text when the element has no children.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class ReplyMessage extends StringElement
implements SettingsNode
{
	public ReplyMessage(final String value)
	{
		super(value);
	}

	public static ReplyMessage parse(final Element node)
	{
		return new ReplyMessage(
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
		return "ReplyMessage";
	}
}
