package com.rentebex.mail.provider;

/**
 * Log tag of the provider contracts.
 */
final class ProviderLog {
	/**
	 * All provider contract log lines share this tag, so one logcat filter shows them.
	 */
	static final String TAG = "EmailProvider";
}
