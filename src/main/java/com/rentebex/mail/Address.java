package com.rentebex.mail;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.ArrayList;

/**
 * One mail address with an optional display name, parsed from an RFC 822 address list.
 */
public class Address {
	private final String address;
	private final String personal;

	public Address(String address, String personal) {
		this.address = address;
		// An empty display name is kept as null, so toString prints the bare address.
		this.personal = personal == null || personal.isEmpty() ? null : personal;
	}

	/**
	 * Splits a list such as {@code "Doe, John" <jd@x.org>, a@y.org}; gives an empty array for
	 * null or blank input. Entries without an address are dropped.
	 */
	public static Address[] parse(String list) {
		ArrayList<Address> out = new ArrayList<Address>();
		if (list != null) {
			for (Rfc822Token t : Rfc822Tokenizer.tokenize(list)) {
				// Tokens with a null or empty address are skipped together with their display
				// name.
				if (t.getAddress() != null && !t.getAddress().isEmpty())
					out.add(new Address(t.getAddress(), t.getName()));
			}
		}
		return out.toArray(new Address[out.size()]);
	}

	public String getAddress() {
		return address;
	}

	public String getPersonal() {
		return personal;
	}

	@Override
	public String toString() {
		return personal == null ? address : personal + " <" + address + ">";
	}
}
