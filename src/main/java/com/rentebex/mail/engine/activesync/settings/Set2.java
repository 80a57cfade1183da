/*
 * Settings Set element holding whichever group of values a request changes: out-of-office state,
 * times and messages, device details, a password, or a status. The fifteen-argument constructor
 * stores each part in a public final field and adds it as a child. The three shorter constructors
 * each fill one group and pass null for the rest.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class Set2 extends ComplexElement
implements SettingsNode
{
	public final OofState oofState;
	public final StartTime startTime;
	public final EndTime endTime;
	public final OofMessage[] oofMessages;

	public final Model model;
	public final Imei deviceIdentifier;
	public final FriendlyName deviceRole;
	public final OS os;
	public final OsLanguage deviceName;
	public final PhoneNumber phoneNumber;
	public final UserAgent deviceSettings;
	public final EnableOutboundSMS enableOutboundSMS;
	public final MobileOperator mobileOperator;
	public final Password deviceAccounts;
	public final AbstractStatus status;

	/**
	 * Parameter order differs from child order. After phoneNumber the children are deviceSettings,
	 * enableOutboundSMS, mobileOperator, deviceAccounts and finally status, while the parameters
	 * list deviceAccounts and status before deviceSettings. Positional nulls in the overloads
	 * below must follow the parameter order, not the child order.
	 */
	public Set2(
		final OofState oofState,
		final StartTime startTime,
		final EndTime endTime,
		final OofMessage[] oofMessages,
		final Model model,
		final Imei deviceIdentifier,
		final FriendlyName deviceRole,
		final OS os,
		final OsLanguage deviceName,
		final PhoneNumber phoneNumber,
		final Password deviceAccounts,
		final AbstractStatus status,
		final UserAgent deviceSettings,
		final EnableOutboundSMS enableOutboundSMS,
		final MobileOperator mobileOperator)
	{
		super();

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

		this.model = model;
		{
			this.addChild(model);
		}

		this.deviceIdentifier = deviceIdentifier;
		{
			this.addChild(deviceIdentifier);
		}

		this.deviceRole = deviceRole;
		{
			this.addChild(deviceRole);
		}

		this.os = os;
		{
			this.addChild(os);
		}

		this.deviceName = deviceName;
		{
			this.addChild(deviceName);
		}

		this.phoneNumber = phoneNumber;
		{
			this.addChild(phoneNumber);
		}

		this.deviceSettings = deviceSettings;
		{
			this.addChild(deviceSettings);
		}

		this.enableOutboundSMS = enableOutboundSMS;
		{
			this.addChild(enableOutboundSMS);
		}

		this.mobileOperator = mobileOperator;
		{
			this.addChild(mobileOperator);
		}

		this.deviceAccounts = deviceAccounts;
		{
			this.addChild(deviceAccounts);
		}

		this.status = status;
		{
			this.addChild(status);
		}
	}

	/**
	 * Out-of-office request: the four OOF parts are set and the eleven remaining parameters are
	 * null.
	 */
	public Set2(
		final OofState oofState,
		final StartTime startTime,
		final EndTime endTime,
		final OofMessage[] oofMessages)
	{
		this(oofState,
			startTime,
			endTime,
			oofMessages,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null);
	}

	/**
	 * Device-information request: the six values fill the model through phoneNumber slots, and the
	 * OOF, password, status and later slots are null.
	 */
	public Set2(
		final Model model,
		final Imei deviceIdentifier,
		final FriendlyName deviceRole,
		final OS os,
		final OsLanguage deviceName,
		final PhoneNumber phoneNumber)
	{
		this(null,
			null,
			null,
			null,
			model,
			deviceIdentifier,
			deviceRole,
			os,
			deviceName,
			phoneNumber,
			null,
			null,
			null,
			null,
			null);
	}

	/**
	 * Password request: only the deviceAccounts slot, the eleventh argument, is filled.
	 */
	public Set2(final Password deviceAccounts)
	{
		this(null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			null,
			deviceAccounts,
			null,
			null,
			null,
			null);
	}

	@Override
	public final Namespace getNamespace()
	{
		return settingsNamespace;
	}

	@Override
	public final String getName()
	{
		return "Set";
	}
}
