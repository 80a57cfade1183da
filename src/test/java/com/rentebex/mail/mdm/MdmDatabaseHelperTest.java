/*
 * Checks that sync_data keeps a single row per account_type: a second insert for the same type
 * takes the first row's place, and a column never set reads back its default.
 */
package com.rentebex.mail.mdm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MdmDatabaseHelperTest {

	@Test
	public void keepsOneSyncRowPerAccountTypeWithNotSetDefaults() {
		SQLiteDatabase db = new MdmDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("account_type", "eas");
		db.insert("sync_data", null, values);
		values.put("email_sync", 1);
		// Same account_type as the first insert, now with email_sync 1, which the one remaining
		// row must hold afterwards.
		db.insert("sync_data", null, values);

		Cursor c = db.rawQuery("SELECT email_sync, calendar_sync FROM sync_data WHERE account_type = ?", new String[] {"eas"});
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		// calendar_sync was never given, so the 2 read back is its default, the value the test
		// name calls not set.
		assertEquals(2, c.getInt(1));
		c.close();
	}
}
