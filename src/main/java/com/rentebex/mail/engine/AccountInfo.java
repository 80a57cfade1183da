/*
 * Plain holder for an account's domain, host and name strings.
 */
package com.rentebex.mail.engine;

class AccountInfo {
	public String domain;
	public String host;
	public String name;
}
