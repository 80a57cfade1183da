/*
 * Root Settings element of the command, combining a result status with the Oof, DevicePassword,
 * DeviceInformation, UserInformation and RightsManagementInformation blocks. The public
 * constructors build requests and leave status null. Only parse fills status from a reply, mapping
 * each child by name to that block's own parse method. Every path reaches the six-argument private
 * constructor, which adds the status first and the other blocks after it. Rendering is suppressed
 * for protocol versions older than the Settings threshold.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.element.ContainerElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class Settings2 extends ContainerElement
	implements SettingsNode
{
	public final ResultStatus status;
	public final Oof oof;
	public final DevicePassword devicePassword;
	public final DeviceInformation deviceInformation;
	public final UserInformation userInformation;
	public final RightsManagementInformation rightsManagement;

	/**
	 * The parameter list puts status fifth, but it is stored and added first, so positional
	 * arguments must follow the parameter list, as the five-argument constructor does with its
	 * null.
	 */
	private Settings2(
		final Oof oof,
		final DevicePassword devicePassword,
		final DeviceInformation deviceInformation,
		final UserInformation userInformation,
		final ResultStatus status,
		final RightsManagementInformation managementInfo)
	{
		super();

		this.status = status;
		{
			this.addChild(status);
		}

		this.oof = oof;
		{
			this.addChild(oof);
	    }

		this.devicePassword = devicePassword;
		{
			this.addChild(devicePassword);
		}

		this.deviceInformation = deviceInformation;
		{
			this.addChild(deviceInformation);
		}

		this.userInformation = userInformation;
		{
			this.addChild(userInformation);
		}

		this.rightsManagement = managementInfo;
		{
			this.addChild(managementInfo);
		}
	}

	public Settings2(
		final Oof oof,
		final DevicePassword devicePassword,
		final DeviceInformation deviceInformation,
		final UserInformation userInformation,
		final RightsManagementInformation rightsManagement)
	{
		this(oof,
			devicePassword,
			deviceInformation,
			userInformation,
			null,
			rightsManagement);
	}

	/**
	 * Each convenience overload fills one block and passes null for the others, including rights
	 * management.
	 */
	public Settings2(final Oof oof)
	{
		this(oof, null, null, null, null);
	}

	public Settings2(final DevicePassword devicePassword)
	{
		this(null, devicePassword, null, null, null);
	}

	public Settings2(
		final DeviceInformation deviceInformation,
		final UserInformation userInformation)
	{
		this(null, null, deviceInformation, userInformation, null);
	}

	/**
	 * Children must be Elements. Unknown names are ignored, and a repeated block replaces the
	 * earlier one. A Status without numeric text throws from ResultStatus.parse, while missing
	 * blocks stay null.
	 */
	public static Settings2 parse(final Element node)
	{
		Oof oof = null;
		DevicePassword devicePassword = null;
		DeviceInformation deviceInformation = null;
		UserInformation userInformation = null;
		ResultStatus status = null;
		RightsManagementInformation rightsManagementInformation = null;

		final int n = node.getChildCount();
		for(int i = 0; i < n; i++)
		{
			final Element child = (Element)node.getChild(i);
			{
				final String name = child.getName();
				if(name.equals("Status"))
				{
					status = ResultStatus.parse(child);
				}
				else if(name.equals("Oof"))
				{
					oof = Oof.parse(child);
				}
				else if(name.equals("DevicePassword"))
				{
					devicePassword = DevicePassword.parse(child);
				}
				else if(name.equals("DeviceInformation"))
				{
					deviceInformation = DeviceInformation.parse(child);
				}
				else if(name.equals("UserInformation"))
				{
					userInformation = UserInformation.parse(child);
				}
				else if(name.equals("RightsManagementInformation"))
				{
					rightsManagementInformation =
						RightsManagementInformation.parse(child);
				}
			}
		}

		return new Settings2(oof,
			devicePassword,
			deviceInformation,
			userInformation,
			status,
			rightsManagementInformation);
	}

	// Older protocol versions do not support the Settings command, so nothing is written.
	@Override
	public final StringBuffer render(
		final StringBuffer sb,
		final Namespace namespace,
		final Namespace[] namespaces,
		final ProtocolVersion protocolVersion,
		final ElementContext context)
	{
		// At WITH_SETTINGS or newer the container renders normally; below it the buffer comes back
		// unchanged, so nothing of this element or its children is appended.
		return (protocolVersion.compareTo(ProtocolVersion.WITH_SETTINGS) >= 0)?
			super.render(
				sb, namespace, namespaces, protocolVersion, context): sb;
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final Namespace[] getNamespaces()
	{
		return null;
	}

	@Override
	public final String getName()
	{
		return "Settings";
	}
}
