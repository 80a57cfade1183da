/*
 * Maps the numeric Status of a DeviceInformation reply to one of six shared constants: parse reads
 * the element's first child as text, fromString converts it to an int, and fromCode picks the
 * constant. The name and namespace getters return the same values as AbstractStatus but are final
 * here.
 */
package com.rentebex.mail.engine.activesync.settings;

import com.rentebex.mail.engine.activesync.element.Namespace;
import org.kxml2.kdom.Element;

public final class DeviceInformationStatus extends AbstractStatus
{
	private DeviceInformationStatus(final int value, final String description)
	{
		super(value, description);
	}

	public static final DeviceInformationStatus SUCCESS = new DeviceInformationStatus(1, "Success.");
	public static final DeviceInformationStatus PROTOCOL_ERROR = new DeviceInformationStatus(2, "Protocol error. The XML code is formatted incorrectly.");
	public static final DeviceInformationStatus ACCESS_DENIED = new DeviceInformationStatus(3, "Access denied. An unauthorized write to the user's mailbox was tried.");
	public static final DeviceInformationStatus STORAGE_UNAVAILABLE = new DeviceInformationStatus(4, "Service/storage unavailable. Unable to write settings to the user's mailbox.");
	public static final DeviceInformationStatus INVALID_ARGUMENTS = new DeviceInformationStatus(5, "Invalid arguments. There is an unsupported value within the DeviceInformation node.");
	public static final DeviceInformationStatus CONFLICTING_ARGUMENTS = new DeviceInformationStatus(6, "Conflicting arguments. There are multiple entries with same name in the DeviceInformation node.");

	/**
	 * Codes 1 to 6 return the shared constants, so callers may compare them with ==; any other
	 * code, e.g. 9, is printed as "Unknown Status: 9" and wrapped in a new instance that equals no
	 * constant.
	 */
	protected static DeviceInformationStatus fromCode(final int value)
	{
		switch(value)
		{
			case 1:
				return SUCCESS;
			case 2:
				return PROTOCOL_ERROR;
			case 3:
				return ACCESS_DENIED;
			case 4:
				return STORAGE_UNAVAILABLE;
			case 5:
				return INVALID_ARGUMENTS;
			case 6:
				return CONFLICTING_ARGUMENTS;
			default:
				System.err.println("Unknown Status: " + value);
				return new DeviceInformationStatus(value, "Global error status.");
		}
	}

	protected static DeviceInformationStatus fromString(final String value)
	{
		return fromCode(Integer.parseInt(value));
	}

	/**
	 * The first child must be a String, or the cast fails; an element with no children passes
	 * empty text, which Integer.parseInt rejects with NumberFormatException.
	 */
	public static DeviceInformationStatus parse(final Element node)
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
