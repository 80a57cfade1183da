/*
 * Checks Address.parse on a list: the comma inside the quoted name "Doe, John" does not split it,
 * and the bare second address has no personal name and prints as just the address.
 */
package com.rentebex.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AddressTest {

	@Test
	public void splitsListWithQuotedNameHoldingComma() {
		Address[] a = Address.parse("\"Doe, John\" <jd@example.org>, amy@example.org");
		assertEquals(2, a.length);
		assertEquals("Doe, John", a[0].getPersonal());
		assertEquals("jd@example.org", a[0].getAddress());
		assertNull(a[1].getPersonal());
		assertEquals("amy@example.org", a[1].toString());
	}
}
