/*
 * Creates and upgrades the SQLite schema behind the contacts provider. It builds one contact table
 * holding names, work details, phones, three email slots, addresses and body fields. It adds a
 * view listing each contact's non-null emails as separate rows, and the shared sync tables for
 * folder kind 3. onUpgrade adds only the columns and trigger an older stored version lacks, and
 * sets the version to 4.
 */
package com.rentebex.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.mail.provider.FolderHelper;

/**
 * SQLiteOpenHelper subclass tied to one contacts provider; the framework picks onCreate or
 * onUpgrade from the stored version.
 */
class ContactsDatabaseHelper extends SQLiteOpenHelper {
	final EasContactsProvider provider;

	public ContactsDatabaseHelper(EasContactsProvider provider, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}
    
    private void createContactsTables(SQLiteDatabase db){
        // UNIQUE (folder_id, item_id) keeps one server item from being stored twice in a folder;
        // folder_rowid falls back to -1 when no value is given.
        db.execSQL("CREATE TABLE eas_contacts "
    			+ "( _id INTEGER PRIMARY KEY AUTOINCREMENT,"
    			+" folder_rowid INTEGER NOT NULL DEFAULT -1," 
    			+" folder_id TEXT NULL," 
    			+" item_id TEXT NULL,"
    			+" categories TEXT DEFAULT NULL,"
    			+" categories_index TEXT DEFAULT NULL,"
    			+" sync_dirty INTEGER NOT NULL DEFAULT 0,"

    			+" first_name TEXT,"
    			+" middle_name TEXT,"
    			+" last_name TEXT,"
    			+" file_as TEXT,"

    			+" company TEXT,"
    			+" department TEXT,"
    			+" job_title TEXT,"
    			+" picture BLOB,"
    			+" birthday TEXT,"
    			+" anniversary TEXT,"
    			+" assistant_name TEXT,"
    			+" assistant_phone TEXT,"
    			+" spouse TEXT,"
    			+" suffix TEXT,"
    			+" title TEXT,"
    			+" web_page TEXT,"
    			+" yomi_company TEXT,"
    			+" yomi_first_name TEXT,"
    			+" yomi_last_name TEXT,"
    			+" work_phone TEXT,"
    			+" work2_phone TEXT,"
    			+" work_fax TEXT,"
    			+" home_phone TEXT,"
    			+" home2_phone TEXT,"
    			+" home_fax TEXT,"
    			+" mobile_phone TEXT,"
    			+" car_phone TEXT,"
    			+" radio_phone TEXT,"
    			+" pager TEXT,"
    			+" email1 TEXT,"
    			+" email2 TEXT,"
    			+" email3 TEXT,"
    			+" office_location TEXT,"
    			+" work_street TEXT,"
    			+" work_city TEXT,"
    			+" work_state TEXT,"
    			+" work_postal_code TEXT,"
    			+" work_country TEXT,"
    			+" home_street TEXT,"
    			+" home_city TEXT,"
    			+" home_state TEXT,"
    			+" home_postal_code TEXT,"
    			+" home_country TEXT,"
    			+" other_street TEXT,"
    			+" other_city TEXT,"
    			+" other_state TEXT,"
    			+" other_postal_code TEXT,"
    			+" other_country TEXT,"

    			+" body_type INTEGER DEFAULT 1,"
                +" estimated_size INTEGER DEFAULT -1,"
                +" body_truncated INTEGER DEFAULT 1,"
                +" body TEXT,"
                +" native_body_type INTEGER DEFAULT 1,"

                +" account_name TEXT,"
                +" company_main_phone TEXT,"
                +" customer_id TEXT,"
                +" government_id TEXT,"
                +" im_address TEXT,"
                +" im_address2 TEXT,"
                +" im_address3 TEXT,"
                +" manager_name TEXT,"
                +" mms TEXT,"
                +" nick_name TEXT,"
    			
    			+" FOREIGN KEY (folder_id) REFERENCES folders (folder_id) , "
    			+"UNIQUE (folder_id,item_id));");
        
        // Turns the three email columns into rows of (_id, file_as, email) and skips null slots.
        // UNION drops duplicate rows, so a contact with the same address in email1 and email3
        // appears once, while a contact with three distinct addresses appears three times.
        db.execSQL("CREATE VIEW eas_contacts_emails AS "
        		+"select _id, file_as, email1 as email from eas_contacts "
				+"where email1 is not NULL "
				+"union "
				+"select _id, file_as, email2 as email from eas_contacts "
				+"where email2 is not NULL "
				+"union "
				+"select _id, file_as, email3 as email from eas_contacts "
				+"where email3 is not NULL");
        
		// Sync tables for folder kind 3, bound to eas_contacts as the item table.
		FolderHelper.createSyncTables(db, 3, "eas_contacts");
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		createContactsTables(db);
	}

	/**
	 * From 1 it adds the attempt-date column, the delete trigger and the categories column, then
	 * stops. Case 2 has no break, so from 2 it adds the delete trigger and then case 3 adds
	 * categories. From 3 it adds categories only. Other versions change nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch( oldVersion ) {
		case 1:
			FolderHelper.addAttemptDateColumn(db);
			FolderHelper.createDeleteItemTrigger(db, "eas_contacts");
			FolderHelper.addCategoriesColumn(db,"eas_contacts");
			db.setVersion( 4 );
			break;
			
		case 2:
			FolderHelper.createDeleteItemTrigger(db, "eas_contacts");
			db.setVersion( 4 );
		case 3:
			FolderHelper.addCategoriesColumn(db,"eas_contacts");
			db.setVersion( 4 );
			// fall through
		default:
			break;
		}
		
	}
}
