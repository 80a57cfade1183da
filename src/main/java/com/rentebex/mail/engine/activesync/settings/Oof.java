/*
 * Out-of-office element of the Settings command: requests wrap either a Get or a Set2, while parse
 * rebuilds a reply from its Get and Status children. All constructors lead to the three-argument
 * one, which adds status, get and set as children in that order.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class Oof extends ComplexElement
implements SettingsNode
{
	public final Status status;
	public final Get get;
	public final Set2 set;

	private Oof(
		final Get get,
		final Set2 set,
		final Status status)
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

		this.set = set;
		{
			this.addChild(set);
		}
	}

	public Oof(final Get get)
	{
		this(get, null, null);
	}

	public Oof(final Set2 set)
	{
		this(null, set, null);
	}

	private Oof(
		final Get get,
		final Status status)
	{
		this(get, null, status);
	}

	public final Status getStatus()
	{
		return status;
	}

	public final Get getGet()
	{
		return get;
	}

	/**
	 * Only children named Get and Status are read, and the last of each wins; a Set child is never
	 * parsed, so the set field of a parsed Oof is null.
	 */
	public static Oof parse(final Element node)
	{
		Get get = null;
		Status status = null;

		final int n = node.getChildCount();
		for(int i = 0; i < n; i++)
		{
			final Element child = (Element)node.getChild(i);
			{
				final String name = child.getName();
				if(name.equals("Get"))
				{
					get = Get.parse(child);
				}
				else if(name.equals("Status"))
				{
					status = Status.parse(child);
				}
			}
		}

		return new Oof(get, status);
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "Oof";
	}
}
