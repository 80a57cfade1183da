/*
 * Integer setting named EnableOutboundSMS in the settings namespace; it is not rendered for
 * protocol versions below the rights-management threshold.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.IntegerProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class EnableOutboundSMS extends IntegerProperty
implements SettingsNode
{
	public EnableOutboundSMS(final int value)
	{
		super(value);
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
		// compareTo >= 0 accepts the threshold version itself and newer ones; below it the buffer
		// is returned untouched, so the caller still gets the same StringBuffer back.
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
		return "EnableOutboundSMS";
	}
}
