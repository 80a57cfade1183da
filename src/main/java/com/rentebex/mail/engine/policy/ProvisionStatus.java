/*
 * Maps the integer status of a provisioning response to one of four shared constants, 1 to 4, and
 * names the node Status in the provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class ProvisionStatus extends EnumProperty implements
		PolicySetting {

	public static final ProvisionStatus SUCCESS = new ProvisionStatus(1,
			"Success");
	public static final ProvisionStatus PROTOCOL_ERROR = new ProvisionStatus(2,
			"Protocol error");
	public static final ProvisionStatus GENERAL_SERVER_ERROR = new ProvisionStatus(
			3, "General server error");
	public static final ProvisionStatus EXTERNALLY_MANAGED = new ProvisionStatus(
			4, "The device is externally managed.");

	private ProvisionStatus(int value, String description) {
		super(value, description);
	}

	/**
	 * An unknown code is logged and wrapped in a fresh instance that keeps the number, so "7"
	 * gives a new ProvisionStatus with value 7 and the description "Global error status."; the
	 * result is never null, but an unknown code is never one of the four constants.
	 */
	private static ProvisionStatus fromValue(int value) {
		ProvisionStatus result;
		switch (value) {
		case 1:
			result = SUCCESS;
			break;

		case 2:
			result = PROTOCOL_ERROR;
			break;

		case 3:
			result = GENERAL_SERVER_ERROR;
			break;

		case 4:
			result = EXTERNALLY_MANAGED;
			break;

		default:
			System.err.println("Unknown Status: " + value);
			result = new ProvisionStatus(value, "Global error status.");
			break;
		}
		return result;
	}

	/**
	 * Text that is not an integer, including the empty string from a childless node, throws
	 * NumberFormatException to the caller.
	 */
	static ProvisionStatus parseString(String s) {
		return fromValue(Integer.parseInt(s));
	}

	public static ProvisionStatus parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	/**
	 * The element name is Status, not the class name.
	 */
	@Override
	public String getName() {
		return "Status";
	}
}
