/*
 * Looks up a contact by email address in the EAS contacts provider and keeps its file-as name,
 * picture bytes and formatted phone numbers. The constructor runs queryContact first. If no row
 * matches, it asks ContactAccessor.isAvailable, passing this instance, which has package-level
 * addPhone and setFileAs. The loaded flag records success, and getPicture decodes only when it is
 * set.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.provider.EasContacts;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ContactDetails
{

	private boolean loaded;
	private String fileAs;
	private byte picture[];
	private ArrayList phones;
	private Context context;
	private static final String logTag;
	private static String projection[] = {
	"file_as", "picture", "mobile_phone", "home_phone", "home2_phone", "work_phone", "work2_phone", "home_fax", "work_fax", "car_phone", 
	"radio_phone", "company_main_phone", "pager", "assistant_phone"
	};
	/**
	 * True means only the first matching row is read, even when several contacts share the email.
	 */
	private static boolean singleRowOnly = true;
	// First projection column that holds a phone number
	private static int startColumn = 2;

	public ContactDetails(Context context, String email)
	{
		loaded = false;
		phones = new ArrayList();
		this.context = context;
		ContactAccessor contactaccessor = ContactAccessor.getInstance();
		if(email != null)
		{
			queryContact(email);
			if(!loaded)
				try
				{
					// The accessor's answer becomes the loaded state. Any exception is logged and
					// treated as not found.
					loaded = contactaccessor.isAvailable(context, email, this);
				}
				catch(Exception exception)
				{
					Log.e(logTag, " confirm your an contact classes");
					loaded = false;
				}
		}
	}

	void addPhone(String number)
	{
		// Null and empty numbers are skipped, so the list holds only formatted, non-empty entries.
		if(!TextUtils.isEmpty(number))
			phones.add(PhoneNumberUtils.formatNumber(number));
	}

	private static String buildEmailClause(String email)
	{
		email = DatabaseUtils.sqlEscapeString(email);
		return (new StringBuilder()).append("((email1=").append(email).append(") OR (email2=").append(email).append(") OR (email3=").append(email).append("))").toString();
	}

	private void queryContact(String email)
	{
		if(loaded)
			return;
		// A null cursor returns early and leaves loaded false, so the constructor tries the
		// accessor next.
		Cursor cursor = context.getContentResolver().query(EasContacts.contacts, projection, buildEmailClause(email), null, null);
		if(cursor == null)
			return;
		try
		{
			if(cursor.moveToFirst())
			{
				fileAs = cursor.getString(cursor.getColumnIndex("file_as"));
				picture = cursor.getBlob(cursor.getColumnIndex("picture"));
				do
				{
					// With 14 projection columns, indexes 2 to 13 give up to 12 phone numbers per
					// row.
					for(int i = startColumn; i < projection.length; i++)
						addPhone(cursor.getString(i));

				} while(!singleRowOnly && cursor.moveToNext());
				loaded = true;
			}
		}
		finally
		{
			cursor.close();
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList getPhones()
	{
		return phones;
	}

	public Bitmap getPicture()
	{
		// Returns null when nothing was loaded or no picture was stored. BitmapFactory also
		// returns null for bytes it cannot decode.
		if(!loaded | picture == null)
			return null;
		else
			return BitmapFactory.decodeStream(new ByteArrayInputStream(picture));
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setFileAs(String fileas)
	{
		fileAs = fileas;
	}

	static 
	{
		logTag = ContactDetails.class.getSimpleName();
	}
}
