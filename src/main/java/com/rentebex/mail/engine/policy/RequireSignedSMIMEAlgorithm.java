/*
 * Maps the integer code of a RequireSignedSMIMEAlgorithm node to one of two shared constants: 0
 * means SHA and 1 means MD5.
 */
package com.rentebex.mail.engine.policy;

import com.rentebex.mail.engine.activesync.element.EnumProperty;
import com.rentebex.mail.engine.activesync.element.Namespace;

public final class RequireSignedSMIMEAlgorithm extends EnumProperty implements
		PolicySetting {

	public static final RequireSignedSMIMEAlgorithm SHA = new RequireSignedSMIMEAlgorithm(
			0, "SHA algorithm");
	public static final RequireSignedSMIMEAlgorithm MD5 = new RequireSignedSMIMEAlgorithm(
			1, "MD5 algorithm");

	private RequireSignedSMIMEAlgorithm(int value, String description) {
		super(value, description);
	}

	/**
	 * Returns the shared constant for 0 or 1; any other code, such as 2, is logged to standard
	 * error and gives null.
	 */
	private static RequireSignedSMIMEAlgorithm fromValue(int value) {
		RequireSignedSMIMEAlgorithm result;

		switch (value) {
		case 0:
			result = SHA;
			break;

		case 1:
			result = MD5;
			break;

		default:
			System.err
					.println("Unknown RequireSignedSMIMEAlgorithm: " + value);
			result = null;
		}
		return result;
	}

	/**
	 * Text that is not an integer, including the empty string that parse passes for a childless
	 * node, throws NumberFormatException rather than returning null.
	 */
	static RequireSignedSMIMEAlgorithm parseString(String s) {
		return fromValue(Integer.parseInt(s));
	}

	public static RequireSignedSMIMEAlgorithm parse(org.kxml2.kdom.Element data) {
		return parseString(data.getChildCount() > 0 ? (String) data.getChild(0) : "");
	}

	@Override
	public Namespace getType() {
		return provisionType;
	}

	@Override
	public String getName() {
		return "RequireSignedSMIMEAlgorithm";
	}
}
