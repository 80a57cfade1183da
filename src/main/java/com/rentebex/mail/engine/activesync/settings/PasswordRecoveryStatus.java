/*
 * Status of a password-recovery reply, with name and namespace inherited from AbstractStatus;
 * parse reads the first child as text, fromString makes it an int, and fromCode picks the shared
 * constant.
 */
package com.rentebex.mail.engine.activesync.settings;

import org.kxml2.kdom.Element;

public final class PasswordRecoveryStatus extends AbstractStatus
{
	private PasswordRecoveryStatus(final int value, final String description)
	{
		super(value, description);
	}

	public static final PasswordRecoveryStatus SUCCESS = new PasswordRecoveryStatus(1, "Success.");
	public static final PasswordRecoveryStatus PROTOCOL_ERROR = new PasswordRecoveryStatus(2, "Protocol error. The XML code is formatted incorrectly.");
	public static final PasswordRecoveryStatus INVALID_PASSWORD_LENGTH = new PasswordRecoveryStatus(5, "Invalid arguments. The specified password is too long.");
	public static final PasswordRecoveryStatus DENIED_BY_POLICY = new PasswordRecoveryStatus(7, "Denied by policy. The administrator has disabled password recovery in this deployment.");

	/**
	 * Only codes 1, 2, 5 and 7 have constants; any other, such as 3 or 6, is printed to standard
	 * error and returned as a new instance described as a global error.
	 */
	protected static PasswordRecoveryStatus fromCode(final int value)
	{
		switch(value)
		{
			case 1:
				return SUCCESS;
			case 2:
				return PROTOCOL_ERROR;
			case 5:
				return INVALID_PASSWORD_LENGTH;
			case 7:
				return DENIED_BY_POLICY;
			default:
				System.err.println("Unknown Status: " + value);
				return new PasswordRecoveryStatus(value, "Global error status.");
		}
	}

	protected static PasswordRecoveryStatus fromString(final String value)
	{
		return fromCode(Integer.parseInt(value));
	}

	/**
	 * Empty elements give empty text, which Integer.parseInt rejects.
	 */
	public static PasswordRecoveryStatus parse(final Element node)
	{
		return fromString(
			(node.getChildCount() > 0)?
				(String)node.getChild(0): "");
	}
}
