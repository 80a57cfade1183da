/*
 * Maps the integer text of an AllowBluetooth policy node to one of three shared constants, 0, 1 or
 * 2, and names the node AllowBluetooth in the provisionType namespace.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class AllowBluetooth extends EnumProperty implements
		PolicySetting {

	public static final AllowBluetooth DISABLE_BLUETOOTH = new AllowBluetooth(
			0, "disable Bluetooth");
	public static final AllowBluetooth DISABLE_BLUETOOTH_EXCEPT_HANDS_FREE = new AllowBluetooth(
			1, "disable Bluetooth, but allow hands-free profile");
	public static final AllowBluetooth ALLOW_BLUETOOTH = new AllowBluetooth(2,
			"allow Bluetooth");

	private AllowBluetooth(int value, String description) {
		super(value, description);
	}

	/**
	 * Returns the shared constant for a known code, so the same code always gives the same
	 * instance; any other code, such as 3 or -1, is logged to standard error and gives null.
	 */
	private static AllowBluetooth fromValue(int value) {
		AllowBluetooth result;

		switch (value) {
		case 0:
			result = DISABLE_BLUETOOTH;
			break;

		case 1:
			result = DISABLE_BLUETOOTH_EXCEPT_HANDS_FREE;
			break;

		case 2:
			result = ALLOW_BLUETOOTH;
			break;

		default:
			System.err.println("Unknown AllowBluetooth: " + value);
			result = null;
		}
		return result;
	}

	/**
	 * Text that is not an integer, including the empty string, makes Integer.parseInt throw
	 * NumberFormatException, and nothing here catches it.
	 */
	static AllowBluetooth parseString(String s) {
		return fromValue(Integer.parseInt(s));
	}

	/**
	 * Uses the node's first child as text; a node with no children passes the empty string
	 * instead.
	 */
	public static AllowBluetooth parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "AllowBluetooth";
	}
}
