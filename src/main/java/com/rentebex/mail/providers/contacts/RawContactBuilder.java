package com.rentebex.mail.providers.contacts;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.rentebex.mail.R;

/** Provides support for building up a raw contact one field type at a time.  The general
 * approach is to create a builder for a new contact or an existing raw contact.  To populate
 * the raw contact, call writeXyz() with a ContentValues containing fields for the contact.
 * The builder will examine the field and if present and non-blank, write it out.
 */
public class RawContactBuilder {
	/** Backreference to raw contact, new contact only. */
	private int rawContactBackRef;
	/** Id of raw contact, existing contact only. */
	private long rawContactId;
	private final ContentValues values;
	private final BatchOperation batch;
	private boolean firstOperation;
	private boolean isNewContact;

	private int counterA = 0;
	private int counterB = 0;

	private ContentProviderOperation.Builder builder;
	private String status;

	public static RawContactBuilder createNew(Context context, String sourceId, String syncId, String accountName, BatchOperation batch) {
		return new RawContactBuilder(context, sourceId, syncId, accountName, batch);
	}

	public static RawContactBuilder createExisting(Context context, long rawContactId, BatchOperation batch) {
		return new RawContactBuilder(context, rawContactId, batch);
	}

	/**
	 * This method creates a builder for a new raw contact.
	 */
	public RawContactBuilder(Context context, String sourceId, String syncId, String accountName, BatchOperation batch) {
		this(context, batch);

		// The raw contact insert is added next, so its index in the batch equals the current
		// count; later data rows back-reference this index for their RAW_CONTACT_ID. The batch
		// must not be applied or cleared before this contact's rows are added, or the index points
		// at the wrong operation.
		rawContactBackRef = batch.getOperationCount();
		isNewContact = true;

		values.put(RawContacts.SOURCE_ID, sourceId);
		values.put(RawContacts.SYNC4, syncId);
		values.put(RawContacts.ACCOUNT_TYPE, "com.rentebex.mail");
		values.put(RawContacts.ACCOUNT_NAME, accountName);
		// The raw contact insert is always yield-allowed, marking the start of this contact's
		// group of operations.
		builder = newDataInsert(RawContacts.CONTENT_URI, true).withValues(values);
		batch.add(builder.build());
	}

	/**
	 * Shared setup for both kinds of builder; firstOperation makes the next enqueued operation the
	 * yield point.
	 */
	public RawContactBuilder(Context context, BatchOperation batch) {
		this.values = new ContentValues();
		this.firstOperation = true;
		this.batch = batch;
		status = context.getString(R.string.status_unknown);
	}

	/**
	 * This method creates a builder for an existing raw contact.
	 */
	public RawContactBuilder(Context context, long rawContactId, BatchOperation batch) {
		this(context, batch);
		isNewContact = false;
		this.rawContactId = rawContactId;
	}

	/* Write functions */

	/**
	 * Writes the nickname.
	 */
	public boolean writeNickname(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA1, "nick_name");
		if (values.size() > 0) {
			values.put(Data.DATA2, Nickname.TYPE_DEFAULT);
			values.put(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE);
			// For an existing contact marked dirty, the old nickname rows are deleted before the
			// new row is inserted, so the replacement does not duplicate them.
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Nickname.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}


	/**
	 * Writes the photo
	 */

	public boolean writePhoto(ContentValues contactValues, boolean dirty) {
		values.clear();
		if(contactValues.containsKey("picture")) {
    		byte[] data = contactValues.getAsByteArray("picture");
    		if (data != null && data.length != 0) {
    			values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
    			values.put(Photo.PHOTO, data);
    			// This check has no rawContactId guard, so for a new contact the delete selection
    			// uses id 0.
    			if (dirty) {
    				enqueueDelete(Data.CONTENT_URI,
    						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
    								String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE });
    			}
    			enqueueDataRow();
    			return true;
    		}
		}
		return false;
	}

	/**
	 * Writes the url (web_page)
	 */
	public boolean writeWebsite(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA1, "web_page");
		if (values.size() > 0) {
			values.put(Data.DATA2, Website.TYPE_WORK);
			values.put(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE);
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Website.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Writes the note
	 */
	public boolean writeNote(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA1, "body");
		String note = values.getAsString(Data.DATA1);
		if (note == null)
			return false;
		// CRLF is normalised to LF; a note that is only a line break is treated as empty.
		note = note.replace("\r\n", "\n");
		if (note.equals("\n"))
			return false;
		values.put(Data.DATA1, note);
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Note.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * dbyte counts the relations already written in this group; only the first written one deletes
	 * the old relation rows, so the later ones do not remove the rows just inserted.
	 */
	public int writeRelation(String name, int type, boolean dirty, int dbyte) {
		values.clear();
		if (TextUtils.isEmpty(name))
			return 0;
		values.put(Data.DATA1, name);
		values.put(Data.DATA2, type);

		if (values.size() > 0) {
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/relation");
			if (dbyte == 0 && dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), "vnd.android.cursor.item/relation" });
			}
			enqueueDataRow();
			return 1;
		}
		return 0;

	}

	/**
	 * Writes the assistant, spouse, and manager name
	 */
	public boolean writeAssistantManagerSpouse(ContentValues contactValues, boolean dirty) {
		values.clear();
		int dbyte = 0;
		// Each call adds 1 when it writes a row, e.g. an empty assistant and a set manager gives
		// dbyte 0 then 1, so the manager row does the delete and the spouse row does not.
		dbyte += writeRelation(contactValues.getAsString("assistant_name"), Relation.TYPE_ASSISTANT, dirty,
				dbyte);
		dbyte += writeRelation(contactValues.getAsString("manager_name"), Relation.TYPE_MANAGER, dirty, dbyte);
		dbyte += writeRelation(contactValues.getAsString("spouse"), Relation.TYPE_SPOUSE, dirty, dbyte);
		return (dbyte > 0);
	}

	/**
	 * Writes the company and job title
	 */
	public boolean writeOrganization(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA1, "company");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA4, "job_title");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA8, "yomi_company");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA9, "office_location");
		if (values.size() > 0) {
			values.put(Data.DATA2, Organization.TYPE_WORK);
			values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Organization.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}


	/**
	 * counter works as dbyte does in writeRelation: only the first non-empty address deletes the
	 * existing IM rows.
	 */
	private int writeImAddress(String imAddress, int type, boolean dirty, int counter) {
		values.clear();
		if (TextUtils.isEmpty(imAddress))
			return 0;
		values.put(Data.DATA1, imAddress);
		values.put(Data.DATA2, type);
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, Im.CONTENT_ITEM_TYPE);
			if (counter == 0 && dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Im.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return 1;
		}
		return 0;
	}

	/**
	 * Writes the Im addresses (IM, IM2, and IM3)
	 */
	public boolean writeImAddresses(ContentValues contactValues, boolean dirty) {
		values.clear();
		int counter = 0;
		counter += writeImAddress(contactValues.getAsString("im_address"), Im.TYPE_HOME, dirty, counter);

		counter += writeImAddress(contactValues.getAsString("im_address2"), Im.TYPE_WORK, dirty, counter);

		counter += writeImAddress(contactValues.getAsString("im_address3"), Im.TYPE_OTHER, dirty,
				counter);
		return (counter > 0);
	}

	/**
	 * Writes the home address
	 */
	public boolean writeHomeAddress(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA7, "home_city");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA4, "home_street");
		ContactProviderUtils
				.copyStringValue(values, contactValues, Data.DATA10, "home_country");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA9, "home_postal_code");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA8, "home_state");

		if (values.size() > 0) {
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(Data.DATA2, StructuredPostal.TYPE_HOME);
			if (dirty && rawContactId > 0) {
				// Addresses delete by type as well as mimetype, so rewriting the home address
				// keeps work and other addresses.
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Data.DATA2
								+ "=?", new String[] { String.valueOf(rawContactId),
								StructuredPostal.CONTENT_ITEM_TYPE, String.valueOf(StructuredPostal.TYPE_HOME) });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Writes the work address
	 */
	public boolean writeWorkAddress(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA7, "work_city");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA4, "work_street");
		ContactProviderUtils
				.copyStringValue(values, contactValues, Data.DATA10, "work_country");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA9, "work_postal_code");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA8, "work_state");
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(Data.DATA2, StructuredPostal.TYPE_WORK);
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Data.DATA2
								+ "=?", new String[] { String.valueOf(rawContactId),
								StructuredPostal.CONTENT_ITEM_TYPE, String.valueOf(StructuredPostal.TYPE_WORK) });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Writes the other address
	 */
	public boolean writeOtherAddress(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA7, "other_city");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA4, "other_street");
		ContactProviderUtils
				.copyStringValue(values, contactValues, Data.DATA10, "other_country");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA9, "other_postal_code");
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA8, "other_state");
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
			values.put(Data.DATA2, StructuredPostal.TYPE_OTHER);

			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Data.DATA2
								+ "=?", new String[] { String.valueOf(rawContactId),
								StructuredPostal.CONTENT_ITEM_TYPE, String.valueOf(StructuredPostal.TYPE_OTHER) });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Clears the deleted flag of a raw contact. Only applies to existing contacts.
	 */
	public void clearDeletedFlag() {
		values.clear();
		values.put(RawContacts.DELETED, 0);
		if (values.size() > 0 && rawContactId > 0) {
			enqueueUpdate(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId));
		}
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the structured name
	 * information if it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing structured name data.
	 * @return Returns {@link #SUBBUILDER_NAME}.
	 */
	public int updateStructuredName(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();

		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.GIVEN_NAME,
				"first_name");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.FAMILY_NAME,
				"last_name");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.MIDDLE_NAME,
				"middle_name");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.PREFIX, "title");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.SUFFIX, "suffix");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.PHONETIC_GIVEN_NAME,
				"yomi_first_name");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.PHONETIC_FAMILY_NAME,
				"yomi_last_name");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, StructuredName.DISPLAY_NAME,
				"file_as");

		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}

		return SUBBUILDER_NAME;
	}

	/**
	 * Writes the name.
	 */
	public RawContactBuilder writeName(ContentValues contactValues, boolean dirty) {
		// The name row is written without a prior delete, whatever dirty is.
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.GIVEN_NAME,
				"first_name");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.FAMILY_NAME,
				"last_name");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.MIDDLE_NAME,
				"middle_name");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.PREFIX, "title");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.SUFFIX, "suffix");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.PHONETIC_GIVEN_NAME,
				"yomi_first_name");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.PHONETIC_FAMILY_NAME,
				"yomi_last_name");
		ContactProviderUtils.copyStringValue(values, contactValues, StructuredName.DISPLAY_NAME,
				"file_as");

		if (values.size() > 0) {
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

			enqueueDataRow();

		}

		return this;

	}

	/**
	 * Only the first RFC 822 token is used; its name goes to DATA4 and its address to DATA1. The
	 * type argument is not used: every email row is stored as TYPE_OTHER.
	 */
	public int writeEmail(String emailAddress, int type, boolean dirty, int counter) {
		values.clear();
		if (TextUtils.isEmpty(emailAddress))
			return 0;

		String displayName = "";
		String address = "";

		Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(emailAddress);
		if (tokens.length == 0) {
			address = "";
			displayName = "";
		} else {
			Rfc822Token token = tokens[0];
			address = token.getAddress();
			displayName = token.getName();
		}

		values.put(Data.DATA4, displayName);
		values.put(Data.DATA1, address);
		values.put(Data.DATA2, Email.TYPE_OTHER);

		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);

		// Only the first written address in writeEmails deletes the old email rows.
		if (counter == 0) {
			if (dirty && rawContactId > 0) {
				this.enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Email.CONTENT_ITEM_TYPE });
			}
		}
		this.enqueueDataRow();

		return 1;

	}

	/**
	 * Writes the email addresses (Email, Email2, Email3).
	 */

	public boolean writeEmails(ContentValues contactValues, boolean dirty) {
		int counter = 0;

		counter += writeEmail(contactValues.getAsString("email1"), Email.TYPE_HOME,
				dirty, counter);

		counter += writeEmail(contactValues.getAsString("email2"), Email.TYPE_WORK,
				dirty, counter);

		counter += writeEmail(contactValues.getAsString("email3"), Email.TYPE_OTHER,
				dirty, counter);
		return (counter > 0);

	}

	/**
	 * isUpdate plays the role dirty has elsewhere; only the first non-empty number in writePhones
	 * deletes the old phone rows.
	 */
	public int writePhone(String phone, int type, boolean isUpdate, int counter) {
		values.clear();
		if (TextUtils.isEmpty(phone))
			return 0;
		values.put(Data.DATA1, phone);
		values.put(Data.DATA2, type);

		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);

		if (counter == 0 && isUpdate && rawContactId > 0) {
			enqueueDelete(Data.CONTENT_URI,
					RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
							String.valueOf(rawContactId), Phone.CONTENT_ITEM_TYPE });
		}
		enqueueDataRow();
		return 1;
	}

	/**
	 * Writes the phone numbers.
	 */
	public boolean writePhones(ContentValues contactValues, boolean isUpdate) {
		int counter = 0;
		// Each number found adds 1, so counter is 0 until the first non-empty one and that call
		// alone issues the delete.
		counter += writePhone(contactValues.getAsString("mms"),
				Phone.TYPE_MMS, isUpdate, counter);
		counter += writePhone(contactValues.getAsString("work_fax"), Phone.TYPE_FAX_WORK,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("work_phone"), Phone.TYPE_WORK,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("work2_phone"), Phone.TYPE_WORK,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("company_main_phone"),
				Phone.TYPE_COMPANY_MAIN, isUpdate, counter);
		counter += writePhone(contactValues.getAsString("home_fax"), Phone.TYPE_FAX_HOME,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("home_phone"), Phone.TYPE_HOME,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("home2_phone"), Phone.TYPE_HOME,
				isUpdate, counter);
		counter += writePhone(contactValues.getAsString("mobile_phone"), Phone.TYPE_MOBILE, isUpdate,
				counter);
		counter += writePhone(contactValues.getAsString("car_phone"),
				Phone.TYPE_CAR, isUpdate, counter);
		counter += writePhone(contactValues.getAsString("radio_phone"),
				Phone.TYPE_RADIO, isUpdate, counter);
		counter += writePhone(contactValues.getAsString("pager"),
				Phone.TYPE_PAGER, isUpdate, counter);
		counter += writePhone(contactValues.getAsString("assistant_phone"),
				Phone.TYPE_ASSISTANT, isUpdate, counter);

		return (counter > 0);

	}

	/**
	 * Existing contacts get their row id directly; new contacts get it by back-reference to the
	 * raw contact insert at rawContactBackRef.
	 */
	private void enqueueDataRow() {
		if (!isNewContact) {
			values.put(RawContacts.Data.RAW_CONTACT_ID, rawContactId);
		}
		// Only the first operation queued by this builder allows a yield; after it firstOperation
		// stays false.
		builder = newDataInsert(withSyncAdapter(Data.CONTENT_URI), firstOperation);
		builder.withValues(values);
		if (isNewContact) {
			builder.withValueBackReference(RawContacts.Data.RAW_CONTACT_ID, rawContactBackRef);
		}
		firstOperation = false;
		batch.add(builder.build());
	}

	private void enqueueUpdate(Uri uri) {
		builder = newDataUpdate(uri, firstOperation).withValues(values);
		firstOperation = false;
		batch.add(builder.build());
	}

	private void enqueueDelete(Uri uri, String selection, String[] selectionArgs) {
		builder = newDataDelete(uri, firstOperation);
		builder.withSelection(selection, selectionArgs);
		firstOperation = false;
		batch.add(builder.build());
	}

	public static ContentProviderOperation.Builder newDataInsert(Uri uri, boolean firstOperation) {
		return ContentProviderOperation.newInsert(withSyncAdapter(uri)).withYieldAllowed(firstOperation);
	}

	public static ContentProviderOperation.Builder newDataUpdate(Uri uri, boolean firstOperation) {
		return ContentProviderOperation.newUpdate(withSyncAdapter(uri)).withYieldAllowed(firstOperation);
	}

	public static ContentProviderOperation.Builder newDataDelete(Uri uri, boolean firstOperation) {
		return ContentProviderOperation.newDelete(withSyncAdapter(uri)).withYieldAllowed(firstOperation);
	}

	public static ContentProviderOperation.Builder newRawInsert(Uri uri) {
		return ContentProviderOperation.newInsert(uri);
	}

	public static ContentProviderOperation.Builder newRawUpdate(Uri uri) {
		return ContentProviderOperation.newUpdate(uri);
	}

	public static ContentProviderOperation.Builder newRawDelete(Uri uri) {
		return ContentProviderOperation.newDelete(uri);
	}

	/**
	 * Marking the caller as a sync adapter makes the provider treat these changes as coming from
	 * sync.
	 */
	private static Uri withSyncAdapter(Uri uri) {
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	}

	// Tags for processing personal information
	public static final int SUBBUILDER_BIRTHDAY = 0x80;
	public static final int SUBBUILDER_ANNIVERSARY = 0x100;
	public static final int SUBBUILDER_BUSINESS = 0x200;

	public static final int SUBBUILDER_NAME = 0x400;
	public static final int SUBBUILDER_WEBSITE = 1;
	public static final int SUBBUILDER_NOTE = 2;

	/**
	 * Writes the Birthday.
	 */
	public boolean writeBirthday(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA1, "birthday");
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			values.put(Data.DATA2, Event.TYPE_BIRTHDAY);
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), Event.CONTENT_ITEM_TYPE });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Writes the Anniversary.
	 */
	public boolean writeAnniversary(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA2, "anniversary");
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/eas_personal");
			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), "vnd.android.cursor.item/eas_personal" });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * Writes the business particular information.
	 */
	public boolean writeBusinessIds(ContentValues contactValues, boolean dirty) {
		values.clear();
		ContactProviderUtils.copyStringValue(values, contactValues, Data.DATA6, "customer_id");
		ContactProviderUtils
				.copyStringValue(values, contactValues, Data.DATA7, "government_id");
		ContactProviderUtils
				.copyStringValue(values, contactValues, Data.DATA8, "account_name");
		if (values.size() > 0) {
			values.put(Data.MIMETYPE, "vnd.android.cursor.item/eas_business");

			if (dirty && rawContactId > 0) {
				enqueueDelete(Data.CONTENT_URI,
						RawContacts.Data.RAW_CONTACT_ID + "=? and " + Data.MIMETYPE + "=?", new String[] {
								String.valueOf(rawContactId), "vnd.android.cursor.item/eas_business" });
			}
			enqueueDataRow();
			return true;
		}
		return false;
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the web page if it
	 * has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing web page data.
	 * @return Returns {@link #SUBBUILDER_WEBSITE}.
	 */
	public int updateWebPage(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA1, "web_page");
		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return SUBBUILDER_WEBSITE;
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the notes if they
	 * have changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing notes.
	 * @return Returns {@link #SUBBUILDER_NOTE}, or 0 if contactValues has no note.
	 */
	public int updateNote(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA1, "body");
		// The note is read from the same "body" key in contactValues that putIfChanged compares.
		String note = contactValues.getAsString("body");
		if (note == null)
			return 0;

		note = note.replace("\r\n", "\n");
		// A note that is only a line break still returns the flag but queues no update.
		if (note.equals("\n"))
			return SUBBUILDER_NOTE;

		values.put(Data.DATA1, note);
		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);

		}
		return SUBBUILDER_NOTE;
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the organization
	 * information if it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into an existing organization.
	 * @return Returns {@link #SUBBUILDER_ORG}.
	 */
	public int updateOrganization(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils
				.putIfChanged(values, contactValues, cursor, Data.DATA1, "company");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA4, "job_title");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA8,
				"yomi_company");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA9,
				"office_location");

		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return SUBBUILDER_ORG;

	}

	/**
	 * This method takes an existing entry in the contacts database and updates the address
	 * information if it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing address data.
	 * @return Returns the flag of the address type, or 0 if the cursor has no type column.
	 */
	public int updateAddressByType(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		// getColumnIndexOrThrow throws when the column is missing, so the -1 branch does not run
		// for a missing column.
		int index = cursor.getColumnIndexOrThrow(Data.DATA2);
		if (index == -1) {
			return 0;
		}
		int type = cursor.getInt(index);
		int subTypeFlag;
		// Any type that is neither home nor work is handled as an other address.
		if (type == StructuredPostal.TYPE_HOME) {
			subTypeFlag = SUBBUILDER_HOMEADDRESS;
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA7,
					"home_city");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA4,
					"home_street");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA10,
					"home_country");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA9,
					"home_postal_code");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA8,
					"home_state");
		} else if (type == StructuredPostal.TYPE_WORK) {
			subTypeFlag = SUBBUILDER_WORKADDRESS;
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA7,
					"work_city");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA4,
					"work_street");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA10,
					"work_country");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA9,
					"work_postal_code");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA8,
					"work_state");
		} else {
			subTypeFlag = SUBBUILDER_OTHERADDRESS;
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA7,
					"other_city");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA4,
					"other_street");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA10,
					"other_country");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA9,
					"other_postal_code");
			ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA8,
					"other_state");
		}

		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return subTypeFlag;

	}


	private static final int SUBBUILDER_NICKNAME = 0x40;
	private static final int SUBBUILDER_ORG = 0x4;
	private static final int SUBBUILDER_HOMEADDRESS = 0x8;
	private static final int SUBBUILDER_WORKADDRESS = 0x10;
	private static final int SUBBUILDER_OTHERADDRESS = 0x20;

	/**
	 * This method takes an existing entry in the contacts database and updates the nickname
	 * information if it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing nickname data.
	 * @return Returns {@link #SUBBUILDER_NICKNAME}.
	 */
	public int updateNickname(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA1, "nick_name");
		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return SUBBUILDER_NICKNAME;

	}

	/**
	 * This method takes an existing entry in the contacts database and updates the birthday if it
	 * has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing birthday data.
	 * @return Returns {@link #SUBBUILDER_BIRTHDAY}.
	 */
	public int updateBirthday(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA1,
				"birthday");
		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return SUBBUILDER_BIRTHDAY;
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the anniversary if
	 * it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing anniversary data.
	 * @return Returns {@link #SUBBUILDER_ANNIVERSARY}.
	 */
	public int updateAnniversary(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA2,
				"anniversary");
		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);

		}
		return SUBBUILDER_ANNIVERSARY;
	}

	/**
	 * This method takes an existing entry in the contacts database and updates the business
	 * information if it has changed.
	 * 
	 * @param rawContactUri A URI for the particular raw contact being modified.
	 * @param contactValues A ContentValues that has the contact field data in it.
	 * @param cursor A projected cursor into existing business data.
	 * @return Returns {@link #SUBBUILDER_BUSINESS}.
	 */
	public int updateBusinessIds(Uri rawContactUri, ContentValues contactValues, Cursor cursor) {
		values.clear();
		ContactProviderUtils
				.putIfChanged(values, contactValues, cursor, Data.DATA6, "customer_id");
		ContactProviderUtils.putIfChanged(values, contactValues, cursor, Data.DATA7,
				"government_id");
		ContactProviderUtils
				.putIfChanged(values, contactValues, cursor, Data.DATA8, "account_name");

		if (values.size() > 0) {
			enqueueUpdate(rawContactUri);
		}
		return SUBBUILDER_BUSINESS;
	}

	/**
	 * Adds the raw contact to the given group.
	 */
	public void writeGroupMembership(long groupId) {
		values.clear();
		// Group membership rows are always inserted with no prior delete, so repeated calls add
		// duplicate memberships.
		values.put(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
		values.put(Data.DATA1, groupId);
		enqueueDataRow();
	}

}
