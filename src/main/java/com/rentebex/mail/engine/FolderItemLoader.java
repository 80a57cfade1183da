/*
 * Builds a sync request that uploads locally stored contacts, calendar events, tasks or notes to
 * one server folder, then clears their dirty flag once the response arrives. itemType picks both
 * the per-kind loader that reads each item's row from its content provider and the URI that is
 * later updated, while folderId and itemIds select the rows. syncItems hands this loader to an
 * ItemSyncWorker, and createRequest and handleResponse are the MailOperation overrides that turn
 * rows into Change entries and mark rows clean. handleResponse sets itemIds to null, so after a
 * handled response createRequest yields null and syncItems returns 0.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.engine.a.a.calendar.Attendee;
import com.rentebex.mail.engine.a.a.calendar.Attendees;
import com.rentebex.mail.engine.a.a.calendar.Categories;
import com.rentebex.mail.engine.a.a.calendar.Category;
import com.rentebex.mail.engine.a.a.calendar.Exceptions;
import com.rentebex.mail.engine.a.a.calendar.Recurrence;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.sync.CalendarItem;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Contact;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncItem;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.a.a.sync.TaskData;
import com.rentebex.mail.engine.calendar.property.CategoryProperty;
import com.rentebex.mail.engine.calendar.property.RecurrenceProperty;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.providers.reminders.AttendeeQuery;

import java.util.Vector;

import junit.framework.Assert;

final class FolderItemLoader extends MailOperation {
  private static final String TAG = FolderItemLoader.class.getSimpleName();
  
  private final Context context;
  /**
   * Kind of item: createRequest accepts only 3, 4, 5 or 6, and any other value fails an assertion
   * there.
   */
  private final int itemType;
  /**
   * Server ids of the items to upload; not final because handleResponse clears it to null after a
   * response.
   */
  private String[] itemIds;
  /**
   * Server folder id; every query and update matches folder_id against it together with item_id.
   */
  private final String folderId;

  /**
   * Neither itemIds nor folderId is checked here; syncItems returns 0 if either is null.
   */
  FolderItemLoader(Context context, int itemType, String folderId,
      String[] itemIds) {
    super();
    this.context = context;
    this.itemType = itemType;
    this.itemIds = itemIds;
    this.folderId = folderId;
  }

  /**
   * Reads the first contacts row matching folderId and itemId and wraps it as ApplicationData,
   * returning null when the query gives no cursor or no row. The cursor is closed in finally on
   * every path out of the try, including the early return.
   */
  private ApplicationData loadContact(final ContentResolver cr, final String itemId) {
    final Cursor c = cr.query(EasContacts.contacts, null,
        "folder_id=? AND item_id=?",
        new String[] { folderId, itemId }, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          final String body = c.getString(c.getColumnIndex("body"));
          final String bodyType = c.getString(c.getColumnIndex("body_type"));
          final String categories = c.getString(c.getColumnIndex("categories"));
          com.rentebex.mail.engine.contact.property.Categories categoriesProp = null;
          // Categories are stored one per line, so "Work\nFamily" splits into two parsed Category
          // values; a null column leaves the property null rather than empty.
          if (categories != null) {
            Vector<com.rentebex.mail.engine.contact.property.Category> tempCategories = new Vector<com.rentebex.mail.engine.contact.property.Category> ();
            for (String s : categories.split("\n"))
              tempCategories.add(com.rentebex.mail.engine.contact.property.Category.parse(s));
            categoriesProp =
                com.rentebex.mail.engine.contact.property.Categories.of(tempCategories.toArray(new com.rentebex.mail.engine.contact.property.Category[0]));
          }
          // Contact.create is positional, so each column must stay at its parameter position; the
          // null after categoriesProp fills a slot with no stored column, and picture is read as a
          // blob.
          final Contact contact = Contact.create(
              c.getString(c.getColumnIndex("account_name")),
              c.getString(c.getColumnIndex("anniversary")),
              c.getString(c.getColumnIndex("assistant_name")),
              c.getString(c.getColumnIndex("assistant_phone")),
              c.getString(c.getColumnIndex("birthday")),
              c.getString(c.getColumnIndex("work_city")),
              c.getString(c.getColumnIndex("work_country")),
              c.getString(c.getColumnIndex("work_postal_code")),
              c.getString(c.getColumnIndex("work_state")),
              c.getString(c.getColumnIndex("work_street")),
              body,
              c.getString(c.getColumnIndex("work_fax")),
              c.getString(c.getColumnIndex("work_phone")),
              c.getString(c.getColumnIndex("work2_phone")),
              c.getString(c.getColumnIndex("car_phone")),
              categoriesProp,
              null,
              c.getString(c.getColumnIndex("company_main_phone")),
              c.getString(c.getColumnIndex("company")),
              c.getString(c.getColumnIndex("customer_id")),
              c.getString(c.getColumnIndex("department")),
              c.getString(c.getColumnIndex("email1")),
              c.getString(c.getColumnIndex("email2")),
              c.getString(c.getColumnIndex("email3")),
              c.getString(c.getColumnIndex("file_as")),
              c.getString(c.getColumnIndex("first_name")),
              c.getString(c.getColumnIndex("government_id")),
              c.getString(c.getColumnIndex("home_city")),
              c.getString(c.getColumnIndex("home_country")),
              c.getString(c.getColumnIndex("home_postal_code")),
              c.getString(c.getColumnIndex("home_state")),
              c.getString(c.getColumnIndex("home_street")),
              c.getString(c.getColumnIndex("home_fax")),
              c.getString(c.getColumnIndex("home_phone")),
              c.getString(c.getColumnIndex("home2_phone")),
              c.getString(c.getColumnIndex("im_address")),
              c.getString(c.getColumnIndex("im_address2")),
              c.getString(c.getColumnIndex("im_address3")),
              c.getString(c.getColumnIndex("job_title")),
              c.getString(c.getColumnIndex("last_name")),
              c.getString(c.getColumnIndex("manager_name")),
              c.getString(c.getColumnIndex("middle_name")),
              c.getString(c.getColumnIndex("mms")),
              c.getString(c.getColumnIndex("mobile_phone")),
              c.getString(c.getColumnIndex("nick_name")),
              c.getString(c.getColumnIndex("office_location")),
              c.getString(c.getColumnIndex("other_city")),
              c.getString(c.getColumnIndex("other_country")),
              c.getString(c.getColumnIndex("other_postal_code")),
              c.getString(c.getColumnIndex("other_state")),
              c.getString(c.getColumnIndex("other_street")),
              c.getString(c.getColumnIndex("pager")),
              c.getBlob(c.getColumnIndex("picture")),
              c.getString(c.getColumnIndex("radio_phone")),
              c.getString(c.getColumnIndex("spouse")),
              c.getString(c.getColumnIndex("suffix")),
              c.getString(c.getColumnIndex("title")),
              c.getString(c.getColumnIndex("web_page")),
              c.getString(c.getColumnIndex("yomi_company")),
              c.getString(c.getColumnIndex("yomi_first_name")),
              c.getString(c.getColumnIndex("yomi_last_name")));
          // Body and body_type go both inside the contact and alongside it into ApplicationData.
          final ApplicationData appData = ApplicationData.create(contact, body, bodyType);
          return appData;
        }
      } finally {
        c.close();
      }
    }
    return null;
  }
  
  /**
   * Loads a calendar row the same way as loadContact, using the description column as the body,
   * and adds attendees, exceptions and recurrence before wrapping it; returns null on no cursor or
   * no row.
   */
  private ApplicationData loadEvent(final ContentResolver cr, final String itemId) {
    final Cursor c = cr.query(EasCalendars.calendars, null,
        "folder_id=? AND item_id=?",
        new String[] { folderId, itemId }, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          final String body = c.getString(c.getColumnIndex("description"));
          final String bodyType = c.getString(c.getColumnIndex("body_type"));
          final String categories = c.getString(c.getColumnIndex("categories"));
          Categories categoriesProp = null;
          if (categories != null) {
            Vector<Category> tempCategories = new Vector<Category> ();
            for (String s : categories.split("\n"))
              tempCategories.add(Category.parse(s));
            categoriesProp =
                Categories.create(tempCategories.toArray(new Category[0]));
          }
          Attendees attendeesProp = null;
          // Attendees and exceptions are fetched by the row's local _id, not by the server item
          // id.
          final ContentValues[] attendees = AttendeeQuery.getAttendees(
               context, c.getLong(c.getColumnIndex("_id")));
          // With no attendees, whether the array is null or empty, the property stays null instead
          // of becoming an empty list.
          if (attendees != null && attendees.length > 0) {
            Attendee[] tempAttendees = new Attendee[attendees.length];
            int i = 0;
            for (final ContentValues attendee : attendees)
              tempAttendees[i++] = Attendee.fromNameAndEmail(
                  attendee.getAsString("name"),
                  attendee.getAsString("email"));
            attendeesProp = Attendees.create(tempAttendees);
          }
          Exceptions exceptionsProp = null;
          final ContentValues[] exceptions = AttendeeQuery.getExceptions(
              context, c.getLong(c.getColumnIndex("_id")));
          // Each exception row maps positionally into Exception.fromFields; the three null
          // arguments fill parameters that have no column here.
          if (exceptions != null && exceptions.length > 0) {
            com.rentebex.mail.engine.a.a.calendar.Exception[] tempExceptions = new com.rentebex.mail.engine.a.a.calendar.Exception[exceptions.length];
            int i = 0;
            for (final ContentValues cv : exceptions)
              tempExceptions[i++] = com.rentebex.mail.engine.a.a.calendar.Exception.fromFields(
                  cv.getAsString("is_deleted"),
                  cv.getAsString("all_day_event"),
                  cv.getAsString("body"),
                  cv.getAsString("body_type"),
                  cv.getAsString("busy_status"),
                  null,
                  cv.getAsString("dt_stamp"),
                  cv.getAsString("end_time"),
                  cv.getAsString("exception_start_time"),
                  cv.getAsString("location"),
                  null,
                  cv.getAsString("reminder"),
                  cv.getAsString("start_time"),
                  cv.getAsString("subject"),
                  null);
            exceptionsProp = Exceptions.create(tempExceptions);
          }
          // Recurrence is built on every call from the recurrence_* columns, even when all of them
          // are null.
          final Recurrence recurrence = Recurrence.fromStrings(
              c.getString(c.getColumnIndex("recurrence_type")),
              c.getString(c.getColumnIndex("recurrence_occurrences")),
              c.getString(c.getColumnIndex("recurrence_interval")),
              c.getString(c.getColumnIndex("recurrence_day_of_week")),
              c.getString(c.getColumnIndex("recurrence_day_of_month")),
              c.getString(c.getColumnIndex("recurrence_week_of_month")),
              c.getString(c.getColumnIndex("recurrence_month_of_year")),
              c.getString(c.getColumnIndex("recurrence_until")));
          // createCompact is positional as well; the two nulls before recurrence fill parameters
          // with no column read here.
          final CalendarItem calItem = CalendarItem.createCompact(
              c.getString(c.getColumnIndex("allday")),
              attendeesProp,
              body,
              c.getString(c.getColumnIndex("busy_status")),
              categoriesProp,
              c.getString(c.getColumnIndex("dt_stamp")),
              c.getString(c.getColumnIndex("dtend")),
              exceptionsProp,
              c.getString(c.getColumnIndex("eventLocation")),
              c.getString(c.getColumnIndex("meeting_status")),
              null,
              null,
              recurrence,
              c.getString(c.getColumnIndex("reminder")),
              c.getString(c.getColumnIndex("sensitivity")),
              c.getString(c.getColumnIndex("dtstart")),
              c.getString(c.getColumnIndex("title")),
              c.getString(c.getColumnIndex("timezone")),
              c.getString(c.getColumnIndex("uid")));
          final ApplicationData appData = ApplicationData
              .create(calItem, body, bodyType);
          return appData;
        }
      } finally {
        c.close();
      }
    }
    return null;
  }

  /**
   * Loads a note row by folderId and itemId into a SyncItem holding body, body type, subject and
   * categories; returns null on no cursor or no row.
   */
  private ApplicationData loadNote(final ContentResolver cr, final String itemId) {
    final Cursor c = cr.query(EasNotes.notes, null,
        "folder_id=? AND item_id=?",
        new String[] { folderId, itemId }, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          final String body = c.getString(c.getColumnIndex("body"));
          final String bodyType = c.getString(c.getColumnIndex("body_type"));
          final String categories = c.getString(c.getColumnIndex("categories"));
          com.rentebex.mail.engine.message.Categories categoriesProp = null;
          // Categories here use the message Category type, again split on newlines.
          if (categories != null) {
            Vector<com.rentebex.mail.engine.message.Category> tempCategories = new Vector<com.rentebex.mail.engine.message.Category> ();
            for (String s : categories.split("\n"))
              tempCategories.add(com.rentebex.mail.engine.message.Category.of(s));
            categoriesProp =
                com.rentebex.mail.engine.message.Categories.ofArray(tempCategories.toArray(new com.rentebex.mail.engine.message.Category[0]));
          }
          final SyncItem syncItem = SyncItem.create(body, bodyType,
              c.getString(c.getColumnIndex("subject")),
              categoriesProp);
          final ApplicationData appData = ApplicationData
              .create(syncItem, body, bodyType);
          return appData;
        }
      } finally {
        c.close();
      }
    }
    return null;
  }
  
  /**
   * Loads a task row by folderId and itemId into TaskData, reading recurrence, reminder, date and
   * rtf columns; returns null on no cursor or no row.
   */
  private ApplicationData loadTask(final ContentResolver cr, final String itemId) {
    final Cursor c = cr.query(EasTasks.tasks, null,
        "folder_id=? AND item_id=?",
        new String[] { folderId, itemId }, null);
    if (c != null) {
      try {
        if (c.moveToFirst()) {
          final String body = c.getString(c.getColumnIndex("body"));
          final String bodyType = c.getString(c.getColumnIndex("body_type"));

          final String categories = c.getString(c.getColumnIndex("categories"));
          com.rentebex.mail.engine.calendar.property.Categories categoriesProp = null;
          if (categories != null) {
            Vector<CategoryProperty> tempCategories = new Vector<CategoryProperty> ();
            for (String s : categories.split("\n"))
              tempCategories.add(CategoryProperty.parse(s));
            categoriesProp =
                com.rentebex.mail.engine.calendar.property.Categories.of(tempCategories.toArray(new CategoryProperty[0]));
          }
          final String complete = c.getString(c.getColumnIndex("complete"));
          final String dateCompleted = 
              c.getString(c.getColumnIndex("date_completed"));
          final String dueDate = 
              c.getString(c.getColumnIndex("due_date"));
          final String importance =
              c.getString(c.getColumnIndex("importance"));

          // Recurrence columns are read in one order but passed to RecurrenceProperty.create in
          // another (type, occurrences, interval, day of week, day of month, week of month, month
          // of year, start, until, dead occur, regenerate), so match the parameter list, not these
          // lines, when editing.
          final String start = c.getString(c.getColumnIndex("recurrence_start"));
          final String end = c.getString(c.getColumnIndex("recurrence_until"));
          final String occur = c.getString(c.getColumnIndex("recurrence_occurrences"));
          final String interval = c.getString(c.getColumnIndex("recurrence_interval"));
          final String type = c.getString(c.getColumnIndex("recurrence_type"));
          final String month_of_year =
              c.getString(c.getColumnIndex("recurrence_month_of_year"));
          final String day_of_month =
              c.getString(c.getColumnIndex("recurrence_day_of_month"));
          final String day_of_week =
              c.getString(c.getColumnIndex("recurrence_day_of_week"));
          final String week_of_month =
              c.getString(c.getColumnIndex("recurrence_week_of_month"));
          final String regenerate =
              c.getString(c.getColumnIndex("recurrence_regenerate"));
          final String dead_occur =
              c.getString(c.getColumnIndex("recurrence_dead_occur"));
          final RecurrenceProperty recurrence =
              RecurrenceProperty.create(type, occur, interval,
                  day_of_week, day_of_month, week_of_month, month_of_year,
                  start, end, dead_occur, regenerate);
          final String reminderSet = 
              c.getString(c.getColumnIndex("reminder_set"));
          final String reminderTime = 
              c.getString(c.getColumnIndex("reminder_time"));
          // rtf is the only task column read as raw bytes rather than text.
          final byte[] rtf =
              c.getBlob(c.getColumnIndex("rtf"));
          final String sensitivity =
              c.getString(c.getColumnIndex("sensitivity"));
          final String startDate =
              c.getString(c.getColumnIndex("start_date"));
          final String subject =
              c.getString(c.getColumnIndex("subject"));
          final String utcDueDate =
              c.getString(c.getColumnIndex("utc_due_date"));
          final String utcStartDate =
              c.getString(c.getColumnIndex("utc_start_date"));
          // TaskData.create is positional; the null in its seventh slot fills a parameter with no
          // column read here.
          final ApplicationData appData = ApplicationData
              .create(TaskData.create(body, categoriesProp, complete,
                  dateCompleted, dueDate, importance, null, recurrence,
                  reminderSet, reminderTime, rtf, sensitivity, startDate,
                  subject, utcDueDate, utcStartDate), body, bodyType);
          return appData;
        }
      } finally {
        c.close();
      }
    }
    return null;
  }

  /**
   * Starts an upload through an ItemSyncWorker and returns the result of its execute(). Returns 0
   * without creating a worker when itemIds or folderId is null, which includes any call after
   * handleResponse.
   */
  public int syncItems() {
    if (itemIds == null || folderId == null) {
      return 0;
    }
    final ItemSyncWorker iSyncWorker = new ItemSyncWorker(
        context, itemType, folderId, this);
    return iSyncWorker.execute();
  }

  /**
   * Clears sync_dirty for the uploaded rows. When the response has property sets for collectionId,
   * only those with SUCCESS status are cleared and the rest stay dirty; when it has none, every
   * requested item id is cleared.
   */
  @Override
  public void handleResponse(SyncCollectionResponse response, CollectionId collectionId) {
    final ContentResolver cr = context.getContentResolver();
    // One ContentValues holding sync_dirty = 0 is reused for every update.
    final ContentValues values = new ContentValues();
    // Mark the item as not dirty
    values.put("sync_dirty", 0);
    
    final Change[] propertySets = response.getPropertySets(collectionId);
    if (propertySets != null) {
      for (Change propertySet : propertySets) {
        if (propertySet.getStatus() == SyncStatus.SUCCESS) {
          // The change's serverId is the item id in the update filter; for example, a SUCCESS
          // change for "42" updates the row whose folder_id is folderId and whose item_id is "42".
          final String itemId = propertySet.serverId.getValue();
          final Uri uri = AttachmentStatusListener.getUriForKind(itemType);
          // assertNotNull throws AssertionFailedError when itemType has no URI, which stops the
          // loop; updates already made stay in place.
          Assert.assertNotNull(uri);
          cr.update(uri, values,
              "folder_id=? AND item_id=?",
              new String[] {folderId, itemId});
        }
      }
    } else {
      // With no property sets, every requested item is treated as accepted.
      for (String itemId : itemIds) {
        final Uri uri = AttachmentStatusListener.getUriForKind(itemType);
        Assert.assertNotNull(uri);
        cr.update(uri, values,
            "folder_id=? AND item_id=?",
            new String[] {folderId, itemId});
      }
    }
    
    // Dropping the ids makes createRequest return null and syncItems return 0 for the rest of this
    // loader's life.
    itemIds = null;
  }

  /**
   * Builds a SyncCommands with one Change per item id, reading each item through the loader chosen
   * by itemType: 3 for contacts, 4 for events, 5 for tasks and 6 for notes. Returns null when
   * itemIds is null or empty, for example after handleResponse.
   */
  @Override
  public SyncCommands createRequest(ProtocolVersion protoVersion) {
    SyncCommands requestObj = null;
    if (itemIds != null && itemIds.length > 0) {
      // Sized for one Change per id; for example, two ids with itemType 6 give two loadNote calls
      // and at most two changes.
      final Vector<Change> changes =
          new Vector<Change>(itemIds.length);
      final ContentResolver cr = context.getContentResolver();
      for (String itemId : itemIds) {
        ApplicationData propSet = null;
        switch (itemType) {
        case 3:
          propSet = loadContact(cr, itemId);
          break;
        case 4:
          propSet = loadEvent(cr, itemId);
          break;
        case 5:
          propSet = loadTask(cr, itemId);
          break;
        case 6:
          propSet = loadNote(cr, itemId);
          break;
        default:
          // Assert.fail throws AssertionFailedError, so an unknown type aborts the whole request
          // instead of skipping the item.
          Assert.fail("Unsupported...");
          break;
        }
        // propSet is null when the row is missing; a null Change is left out, so the request can
        // hold fewer changes than itemIds.
        final Change change = Change.create(itemId, propSet);
        if (change != null)
          changes.add(change);
      }
      // fromChanges is called even when no change survived, with an empty array.
      requestObj = SyncCommands.fromChanges(changes.toArray(new Change[0]));
    }
    return requestObj;
  }
}
