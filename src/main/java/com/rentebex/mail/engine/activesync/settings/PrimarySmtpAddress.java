/*
 * String setting named PrimarySmtpAddress, created only through of or parse, and written only for
 * the rights-management protocol version or newer.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;
import org.kxml2.kdom.Element;

public final class PrimarySmtpAddress extends StringElement
implements SettingsNode
{
	private PrimarySmtpAddress(final String value)
	{
		super(value);
	}

	/**
	 * A null value gives null rather than an element, so callers can pass an optional address
	 * straight through.
	 */
	public static PrimarySmtpAddress of(final String value)
	{
		return (value != null)?
			new PrimarySmtpAddress(value): null;
	}

	/**
	 * parse never passes null, since a childless element turns into empty text, so it always
	 * returns an instance.
	 */
	public static PrimarySmtpAddress parse(final Element node)
	{
		return PrimarySmtpAddress.of(
			(node.getChildCount() > 0)?
				(String)node.getChild(0): "");
	}

	// Older protocol versions do not know this element, so nothing is written.
	@Override
	public final StringBuffer render(
		final StringBuffer sb,
		final Namespace namespace,
		final Namespace[] namespaces,
		final ProtocolVersion protocolVersion,
		final ElementContext context)
	{
		// Below WITH_RIGHTS_MANAGEMENT the buffer is returned unchanged.
		return (protocolVersion.compareTo(
			ProtocolVersion.WITH_RIGHTS_MANAGEMENT) >= 0)?
			super.render(
				sb, namespace, namespaces, protocolVersion, context):
			sb;
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "PrimarySmtpAddress";
	}
}
