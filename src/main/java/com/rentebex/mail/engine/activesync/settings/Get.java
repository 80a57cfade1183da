/*
 * Settings Get element: as a request it carries only a BodyType, and as a parsed reply it holds
 * out-of-office state, times, messages, email addresses, accounts and rights templates. Each
 * constructor funnels into the eight-argument one, which stores every part in a public final field
 * and passes it to addChild in a fixed order, nulls included. parse walks the reply's children by
 * name and hands them to the seven-argument constructor, so a parsed Get never has a body type.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.rights.RightsManagementTemplates;
import org.kxml2.kdom.Element;

import java.util.Vector;

public final class Get extends ComplexElement
implements SettingsNode
{
	public final BodyType bodyType;
	public final OofState oofState;
	public final StartTime startTime;
	public final EndTime endTime;
	public final OofMessage[] oofMessages;
	public final Accounts accounts;
	public final EmailAddresses emailAddresses;
	public final RightsManagementTemplates rightsTemplates;

	/**
	 * Children are added as body type, OOF state, start, end, messages, accounts, then email
	 * addresses, although the parameter list puts email addresses before accounts.
	 */
	private Get(
		final BodyType bodyType,
		final OofState oofState,
		final StartTime startTime,
		final EndTime endTime,
		final OofMessage[] oofMessages,
		final EmailAddresses emailAddresses,
		final Accounts accounts,
		final RightsManagementTemplates rightsTemplates)
	{
		super();

		this.bodyType = bodyType;
		{
			this.addChild(bodyType);
		}

		this.oofState = oofState;
		{
			this.addChild(oofState);
		}

		this.startTime = startTime;
		{
			this.addChild(startTime);
		}

		this.endTime = endTime;
		{
			this.addChild(endTime);
		}

		this.oofMessages = oofMessages;
		{
			this.addChild(oofMessages);
		}

		this.accounts = accounts;
		{
			this.addChild(accounts);
		}

		this.emailAddresses = emailAddresses;
		{
			this.addChild(emailAddresses);
		}

		this.rightsTemplates = rightsTemplates;
		{
			this.addChild(rightsTemplates);
		}
	}

	public Get(final BodyType bodyType)
	{
		this(bodyType, null, null, null, null, null, null, null);
	}

	public Get()
	{
		this(null, null, null, null, null, null, null, null);
	}

	private Get(
		final OofState oofState,
		final StartTime startTime,
		final EndTime endTime,
		final OofMessage[] oofMessages,
		final EmailAddresses emailAddresses,
		final Accounts accounts,
		final RightsManagementTemplates rightsTemplates)
	{
		this(null, oofState, startTime, endTime, oofMessages, emailAddresses, accounts, rightsTemplates);
	}

	/**
	 * Every child of node must be an Element, or the cast throws ClassCastException. Unrecognized
	 * names are skipped, and a repeated single-valued child overwrites the earlier one. Each
	 * OofMessage is appended, so two OofMessage children give a two-element array in document
	 * order.
	 */
	public static Get parse(final Element node)
	{
		OofState oofState = null;
		StartTime startTime = null;
		EndTime endTime = null;
		final Vector<OofMessage> vOofMessage = new Vector<OofMessage>();
		EmailAddresses emailAddresses = null;
		Accounts accounts = null;
		RightsManagementTemplates rightsTemplates = null;

		final int n = node.getChildCount();
		for(int i = 0; i < n; i++)
		{
			final Element child = (Element)node.getChild(i);
			{
				final String name = child.getName();
				if(name.equals("OofState"))
				{
					oofState = OofState.parse(child);
				}
				else if(name.equals("StartTime"))
				{
					startTime = StartTime.parse(child);
				}
				else if(name.equals("EndTime"))
				{
					endTime = EndTime.parse(child);
				}
				else if(name.equals("OofMessage"))
				{
					vOofMessage.add(OofMessage.parse(child));
				}
				else if(name.equals("EmailAddresses"))
				{
					emailAddresses = EmailAddresses.parse(child);
				}
				else if(name.equals("Accounts"))
				{
					accounts = Accounts.parse(child);
				}
				else if(name.equals("RightsManagementTemplates"))
				{
					rightsTemplates = RightsManagementTemplates.parse(child);
				}
			}
		}

		// No OofMessage children yields an empty array, never null.
		final OofMessage[] oofMessages = vOofMessage.toArray(new OofMessage[0]);

		return new Get(oofState,
			startTime,
			endTime,
			oofMessages,
			emailAddresses,
			accounts,
			rightsTemplates);
	}

	@Override
	public Namespace getNamespace() {
		return settingsNamespace;
	}

	@Override
	public String getName() {
		return "Get";
	}

	public OofState getOofState()
	{
		return oofState;
	}

	public StartTime getStartTime()
	{
		return startTime;
	}

	public EndTime getEndTime() {
		return endTime;
	}

	/**
	 * Returns the stored array itself, so changes to its elements show through this Get.
	 */
	public OofMessage[] getOofMessages() {
		return oofMessages;
	}
}
