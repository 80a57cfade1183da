/*
 * Rights-management block of a Settings exchange, holding a numeric Status and a nested Get. parse
 * is package-private and reads only those two children, and render drops the whole element below
 * the rights-management protocol version.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class RightsManagementInformation extends ComplexElement
	implements SettingsNode
{
	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "RightsManagementInformation";
	}

	public final StatusValue status;
	public final Get get;

	/**
	 * Status is added before Get, matching the order of the fields.
	 */
	private RightsManagementInformation(
		final StatusValue status,
		final Get get)
	{
		super();

		this.status = status;
		{
			this.addChild(status);
		}

		this.get = get;
		{
			this.addChild(get);
		}
	}

	/**
	 * Unrecognized children are skipped and repeats overwrite earlier ones. A non-numeric Status
	 * yields a null StatusValue rather than an exception, because StatusValue.parse catches the
	 * number error.
	 */
	static RightsManagementInformation parse(final Element node)
	{
		StatusValue statusValue = null;
		Get get = null;

		final int n = node.getChildCount();
		for(int i = 0; i < n; i++)
		{
			final Element child = (Element)node.getChild(i);
			{
				final String name = child.getName();
				if(name.equals("Status"))
				{
					statusValue = StatusValue.parse(child);
				}
				else if(name.equals("Get"))
				{
					get = Get.parse(child);
				}
			}
		}

		return new RightsManagementInformation(statusValue, get);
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
		// The compareTo test includes the threshold version itself.
		return (protocolVersion.compareTo(ProtocolVersion.WITH_RIGHTS_MANAGEMENT) >= 0)?
			super.render(
				sb, namespace, namespaces, protocolVersion, context): sb;
	}
}
