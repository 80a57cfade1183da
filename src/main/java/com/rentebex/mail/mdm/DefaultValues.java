/*
 * Integer on and off values used as column defaults by the MDM database.
 */
package com.rentebex.mail.mdm;

public class DefaultValues {
	public static int OFF = 0;
	public static int ON = 1;
}
