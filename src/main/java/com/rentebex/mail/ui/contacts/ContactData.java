/*
 * Holds one contact's name, email, column values, optional photo bytes and lists of phones, emails
 * and addresses; the constructor leaves photo null and starts every other container empty.
 */
package com.rentebex.mail.ui.contacts;

import android.content.ContentValues;

import java.util.ArrayList;

public final class ContactData
{
	public String name;
	public String email;
	public ContentValues values;
	public byte[] photo;
	public ArrayList phones;
	public ArrayList emails;
	public ArrayList addresses;



	public ContactData ()
	{
		values = new ContentValues ();
		photo = null;
		phones = new ArrayList ();
		emails = new ArrayList ();
		addresses = new ArrayList ();
	}
}
