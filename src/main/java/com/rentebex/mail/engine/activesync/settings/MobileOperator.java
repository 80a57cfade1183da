/*
 * String setting named MobileOperator; it is not rendered below the mobile-operator protocol
 * version.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.StringElement;

public final class MobileOperator extends StringElement
implements SettingsNode
{
	// Older protocol versions do not know this element, so nothing is written.
	@Override
	public final StringBuffer render(
		final StringBuffer sb,
		final Namespace namespace,
		final Namespace[] namespaces,
		final ProtocolVersion protocolVersion,
		final ElementContext context)
	{
		// At or above WITH_MOBILE_OPERATOR the superclass writes the element; otherwise the buffer
		// comes back unchanged.
		return (protocolVersion.compareTo(
			ProtocolVersion.WITH_MOBILE_OPERATOR) >= 0)?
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
		return "MobileOperator";
	}

	/**
	 * The only constructor passes a null value and is protected, so in this final class only code
	 * in the same package can create one.
	 */
	protected MobileOperator()
	{
		super(null);
	}
}
