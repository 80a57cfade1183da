package com.rentebex.mail;

/**
 * Application-wide constants.
 */
public final class Constants {
	/** Version sent to the update server as the last path segment of its check request. */
	public static final String LOCAL_VERSION = "1.0";
	/** Host of the update server, asked on port 80. */
	public static final String UPDATE_HOST = "update.example";
}
