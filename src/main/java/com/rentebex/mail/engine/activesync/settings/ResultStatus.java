/*
 * Top-level Status of a Settings reply. It maps decimal text to one of six shared constants
 * through parse, fromString and fromCode, which are chained in that order, and only parse is
 * public.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class ResultStatus extends EnumProperty
implements SettingsNode
{
	private ResultStatus(final int value, final String description)
	{
		super(value, description);
	}

	public static final ResultStatus SUCCESS = new ResultStatus(
		1, "Success.");
	public static final ResultStatus PROTOCOL_ERROR = new ResultStatus(
		2, "Protocol Error.");
	public static final ResultStatus ACCESS_DENIED = new ResultStatus(
		3, "Access denied. The user's access to Exchange ActiveSync is disabled.");
	public static final ResultStatus STORAGE_UNAVAILABLE = new ResultStatus(
		4, "Service/storage unavailable.");
	public static final ResultStatus INVALID_ARGUMENTS = new ResultStatus(
		5, "Invalid arguments. An unsupported property is specified.");
	public static final ResultStatus CONFLICTING_ARGUMENTS = new ResultStatus(
		6, "Conflicting arguments. There are multiple property nodes"
			+ " (Oof, DeviceInformation, DevicePassword, UserInformation)"
			+ " with the same name.");

	/**
	 * Each known code from 1 to 6 picks its constant and breaks out. The default branch logs the
	 * code, e.g. "Unknown Status: 7", and builds a new instance, so only known codes can be
	 * matched with == against the constants.
	 */
	private static ResultStatus fromCode(final int code)
	{
		final ResultStatus status;
		switch(code) {
			case 1:
				status = SUCCESS;
				break;
			case 2:
				status = PROTOCOL_ERROR;
				break;
			case 3:
				status = ACCESS_DENIED;
				break;
			case 4:
				status = STORAGE_UNAVAILABLE;
				break;
			case 5:
				status = INVALID_ARGUMENTS;
				break;
			case 6:
				status = CONFLICTING_ARGUMENTS;
				break;
			default:
				System.err.println("Unknown Status: " + code);
				status = new ResultStatus(code, "Global error status.");
				break;
		}

		return status;
	}

	private static ResultStatus fromString(final String value)
	{
		return fromCode(Integer.parseInt(value));
	}

	/**
	 * A reply Status must hold decimal text; a missing or non-numeric value makes Integer.parseInt
	 * throw NumberFormatException, which propagates out of Settings2.parse.
	 */
	public static ResultStatus parse(final Element node)
	{
		return fromString(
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
		return "Status";
	}
}
