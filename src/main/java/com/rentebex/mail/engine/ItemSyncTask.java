/*
 * Pushes locally created contacts, calendar events, tasks or notes to the server as sync Add
 * commands and records the server ids it gets back. createRequest reads each row in itemIds
 * through the loader that matches folderKind (3 contacts, 4 events, 5 tasks, 6 notes) and wraps
 * the result in a SyncResult2 keyed by the row id. handleResponse writes the server id, the folder
 * id and a cleared dirty flag back to each accepted row, or queues a command row when no row is
 * updated. executeWorker hands this task to an ItemSyncWorker and returns that worker's result.
 * handleResponse clears itemIds when it ends, so a later createRequest returns null and a later
 * executeWorker returns 0.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.a.a.calendar.Attendee;
import com.rentebex.mail.engine.a.a.calendar.Attendees;
import com.rentebex.mail.engine.a.a.calendar.Recurrence;
import com.rentebex.mail.engine.message.Categories;
import com.rentebex.mail.engine.message.Category;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.sync.CalendarItem;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Contact;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncItem;
import com.rentebex.mail.engine.a.a.sync.SyncResult2;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.a.a.sync.TaskData;
import com.rentebex.mail.engine.calendar.property.CategoryProperty;
import com.rentebex.mail.engine.calendar.property.RecurrenceProperty;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.providers.reminders.AttendeeQuery;

import java.util.Vector;

import junit.framework.Assert;

/**
 * Supplies the request-building and reply-handling steps of a MailOperation; folderKind picks both
 * the loader in createRequest and the update URI in handleResponse, so both switches must list the
 * same kinds.
 */
public final class ItemSyncTask extends MailOperation
{
    /**
     * Source tag for the EventLog.logError entries written in handleResponse.
     */
    private static final String TAG = ItemSyncTask.class.getSimpleName();

    /**
     * Used for the content resolver, for the attendee lookup in loadEvent and for sending the
     * broadcast in handleResponse.
     */
    private final Context context;
    /**
     * Server folder id that is written into each updated row and each queued command row; when it
     * is null, executeWorker returns 0 before any work is done.
     */
    private final String folderId;
    /**
     * Item kind: 3 contacts, 4 calendar events, 5 tasks, 6 notes; 2 and every other value reach
     * Assert.fail, which throws junit's AssertionFailedError.
     */
    private final int folderKind;

    /**
     * Local row ids to upload; not final because handleResponse sets it to null once a reply has
     * been processed, after which createRequest builds nothing.
     */
    private long[] itemIds;

    /**
     * No argument is checked here; a null itemIds or folderId is only caught later by
     * executeWorker and createRequest.
     */
    public ItemSyncTask(Context context, int folderKind, long[] itemIds, String folderId)
    {
        this.context = context;
        this.folderKind = folderKind;
        this.itemIds = itemIds;
        this.folderId = folderId;
    }

    /**
     * Returns 0 without creating a worker when there are no ids or no target folder; otherwise
     * returns whatever ItemSyncWorker.run returns.
     */
    public int executeWorker()
    {
        if (itemIds == null || folderId == null)
        {
            return 0;
        }

        // The worker gets this task itself together with the same context, kind and folder id.
        ItemSyncWorker worker = new ItemSyncWorker(context, folderKind, folderId, this);
        return worker.run();
    }

    /**
     * Handles the per-item replies for one collection: accepted items are linked to their server
     * ids, and all other items are logged.
     */
    @Override
    public void handleResponse(SyncCollectionResponse response, final CollectionId collId)
    {
        // When this is null, no row is touched, but itemIds is still cleared at the end.
        SyncResult2[] items = response.getPropertyValues(collId);
        final ContentResolver cr = context.getContentResolver();

        if (items != null)
        {
            for (SyncResult2 item : items)
            {
                final SyncStatus status = item.getStatus();
                // Any status other than SUCCESS is only logged; the local row keeps its dirty flag and
                // gets no server id.
                if (status == SyncStatus.SUCCESS)
                {
                    // A successful reply that lacks either id cannot be matched to a local row or
                    // given a server id, so it is only logged, with both values.
                    if (item.localId != null && item.serverId != null)
                    {
                        final ContentValues values = new ContentValues();
                        // Parses the local id text back into a row id, in the
                        // String.valueOf(itemId) form that createRequest sends, so "17" gives 17;
                        // Long.valueOf throws NumberFormatException if the text is not a decimal
                        // long.
                        final long localId = Long.valueOf(item.localId.getValue());
                        final String serverId = item.serverId.getValue();

                        // The folder id and server id link the row to its server copy, and
                        // sync_dirty 0 marks it as not needing upload; the same two ids are reused
                        // for the command row below.
                        values.put("folder_id", folderId);
                        values.put("item_id", serverId);
                        values.put("sync_dirty", 0);

                        Uri itemUri = null;
                        // Updates go to each provider's server URI rather than the URI the loaders
                        // read from; kind 4 with local id 17, for example, updates
                        // EasCalendars.serverCalendars with 17 appended.
                        switch (folderKind)
                        {
                            // Assert.fail throws, so for kind 2 and for unknown kinds no update or
                            // command row is written, the exception leaves the loop, later results
                            // are not handled and itemIds is not reset.
                            case 2:
                                Assert.fail("Unsupported...");
                                break;

                            case 3:
                                itemUri = ContentUris.withAppendedId(EasContacts.serverContacts, localId);
                                break;

                            case 4:
                                itemUri = ContentUris.withAppendedId(EasCalendars.serverCalendars, localId);
                                break;

                            case 5:
                                itemUri = ContentUris.withAppendedId(EasTasks.serverTasks, localId);
                                break;

                            case 6:
                                itemUri = ContentUris.withAppendedId(EasNotes.serverNotes, localId);
                                break;

                            default:
                                Assert.fail("Not implemented...");
                                break;
                        }

                        // No row was updated: queue a command for this item instead
                        if (itemUri != null && cr.update(itemUri, values, null, null) == 0)
                        {
                            // Builds a command row of type 401 that holds the kind, the local row
                            // id, the folder id and the server id; it is inserted into the items
                            // table that FolderHelper.itemsUri picks for this kind.
                            final ContentValues itemValues = new ContentValues();
                            itemValues.put("command", 401);
                            itemValues.put("folder_kind", folderKind);
                            itemValues.put("item_rowid", localId);
                            itemValues.put("folder_id", folderId);
                            itemValues.put("item_id", serverId);

                            cr.insert(FolderHelper.itemsUri(folderKind), itemValues);

                            // Announces that a command was queued; the FolderKind extra carries
                            // the same folderKind value so that receivers can tell which kind it
                            // belongs to.
                            Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
                            intent.putExtra("FolderKind", folderKind);
                            context.sendBroadcast(intent);
                        }
                    }
                    else
                    {
                        // Logs the status, then the local id and server id objects, each in
                        // brackets.
                        EventLog.logError(context, TAG, status.toString() + "[" + item.localId + "][" + item.serverId + "]");
                    }
                }
                else
                {
                    EventLog.logError(context, TAG, status.toString());
                }
            }
        }
        // Cleared after every reply, including one with no items, so this task does not send the
        // same ids again; createRequest returns null from now on.
        itemIds = null;
    }

    /**
     * Reads one note row by id from EasNotes.notes and turns its body, body type, subject and
     * categories into ApplicationData; returns null when the query gives no cursor or the cursor
     * has no row.
     */
    private ApplicationData loadNote(ContentResolver cr, long itemId)
    {
        ApplicationData result = null;
        // A null projection fetches every column, and the indexes below are looked up by name.
        Cursor c = cr.query(ContentUris.withAppendedId(EasNotes.notes, itemId), null, null, null, null);
        if (c != null)
        {
            try
            {
                final int bodyIndex = c.getColumnIndex("body");
                final int bodyTypeIndex = c.getColumnIndex("body_type");
                final int categoriesIndex = c.getColumnIndex("categories");
                final int subjectIndex = c.getColumnIndex("subject");

                // Only the first row is read, since the id-appended URI addresses one note.
                if (c.moveToFirst())
                {
                    final String body = c.getString(bodyIndex);
                    final String bodyType = c.getString(bodyTypeIndex);
                    final String categories = c.getString(categoriesIndex);
                    final String subject = c.getString(subjectIndex);
                    Categories cats = null;
                    // Categories are stored as one newline-separated string, and an empty or null
                    // value leaves cats null; "Work\nHome" gives two categories, while "Work\n"
                    // gives one because String.split drops trailing empty pieces.
                    if (!TextUtils.isEmpty(categories))
                    {
                        final Vector apCats = new Vector();
                        final String[] sCats = categories.split("\n");
                        for (String sCat : sCats)
                        {
                            apCats.add(Category.of(sCat));
                        }
                        // Copies the raw Vector into a typed array, which is the form
                        // Categories.ofArray takes.
                        final Category[] cArray = (Category[])apCats.toArray(new Category[0]);
                        cats = Categories.ofArray(cArray);
                    }

                    // The body and body type go both into the SyncItem and, below, into the
                    // ApplicationData.
                    final SyncItem sync = SyncItem.create(body, bodyType, subject, cats);
                    result = ApplicationData.create(sync, body, bodyType);
                }
            }
            finally
            {
                // Closed in finally, so the cursor is released even if parsing a column throws.
                c.close();
            }
        }
        return result;
    }

    /**
     * Reads one calendar row from EasCalendars.calendars together with its attendees and builds a
     * CalendarItem from them; returns null when there is no cursor or no row.
     */
    private ApplicationData loadEvent(ContentResolver cr, long itemId)
    {
        ApplicationData result = null;
        Cursor c = cr.query(ContentUris.withAppendedId(EasCalendars.calendars, itemId), null, null, null, null);
        if (c != null)
        {
            try
            {
                final int idIndex = c.getColumnIndex("_id");
                final int allDayIndex = c.getColumnIndex("allday");
                final int descIndex = c.getColumnIndex("description");
                final int bodyTypeIndex = c.getColumnIndex("body_type");
                final int busyIndex = c.getColumnIndex("busy_status");
                final int catsIndex = c.getColumnIndex("categories");
                final int dtStampIndex = c.getColumnIndex("dt_stamp");
                final int dtEndIndex = c.getColumnIndex("dtend");
                final int locationIndex = c.getColumnIndex("eventLocation");
                final int meetingStatusIndex = c.getColumnIndex("meeting_status");
                final int reminderIndex = c.getColumnIndex("reminder");
                final int dtStartIndex = c.getColumnIndex("dtstart");
                final int sensitivityIndex = c.getColumnIndex("sensitivity");
                final int subjectIndex = c.getColumnIndex("title");
                final int timezoneIndex = c.getColumnIndex("timezone");
                final int uidIndex = c.getColumnIndex("uid");
                final int otherIndex = c.getColumnIndex("organizer_email");
                final int onameIndex = c.getColumnIndex("organizer_name");

                final int rtIndex = c.getColumnIndex("recurrence_type");
                final int roIndex = c.getColumnIndex("recurrence_occurrences");
                final int riIndex = c.getColumnIndex("recurrence_interval");
                final int rdowIndex = c.getColumnIndex("recurrence_day_of_week");
                final int rdomIndex = c.getColumnIndex("recurrence_day_of_month");
                final int rwomIndex = c.getColumnIndex("recurrence_week_of_month");
                final int rmoIndex = c.getColumnIndex("recurrence_month_of_year");
                final int ruIndex = c.getColumnIndex("recurrence_until");

                if (c.moveToFirst())
                {
                    // The attendee lookup below is keyed by this _id value read from the row, not
                    // by the itemId argument.
                    long eventId = c.getLong(idIndex);

                    final String body = c.getString(descIndex);
                    final String bodyType = c.getString(bodyTypeIndex);

                    final String rOthers = c.getString(otherIndex);
                    final String rOname = c.getString(onameIndex);

                    Attendees atts = null;
                    // Uses the task's context rather than cr; each returned ContentValues supplies
                    // the "name" and "email" keys, and a null or empty result leaves atts null.
                    final ContentValues[] cvs = AttendeeQuery.query(context, eventId);
                    if (cvs != null && cvs.length > 0)
                    {
                        // Sized to the result count and filled in order, so index runs from 0 to
                        // cvs.length - 1 and every slot is set.
                        Attendee[] aArray = new Attendee[cvs.length];
                        int index = 0;
                        for (ContentValues cv : cvs)
                        {
                            final Attendee item =
                                    Attendee.fromNameAndEmail(
                                            cv.getAsString("name"),
                                            cv.getAsString("email"));
                            aArray[index++] = item;
                        }

                        atts = Attendees.create(aArray);
                    }

                    final String categories = c.getString(catsIndex);
                    com.rentebex.mail.engine.a.a.calendar.Categories cats = null;
                    // Event categories use the newline format seen in loadNote, but each piece is
                    // parsed with the calendar package's Category.parse.
                    if (!TextUtils.isEmpty(categories))
                    {
                        final Vector apCats = new Vector();
                        final String[] sCats = categories.split("\n");
                        for (String sCat : sCats)
                        {
                            apCats.add(com.rentebex.mail.engine.a.a.calendar.Category.parse(sCat));
                        }
                        final com.rentebex.mail.engine.a.a.calendar.Category[] cArray = (com.rentebex.mail.engine.a.a.calendar.Category[])apCats.toArray(new com.rentebex.mail.engine.a.a.calendar.Category[0]);
                        cats = com.rentebex.mail.engine.a.a.calendar.Categories.create(cArray);
                    }

                    // Passes the eight recurrence columns as strings in the order type,
                    // occurrences, interval, day of week, day of month, week of month, month of
                    // year, until; Recurrence.fromStrings decides how null columns are handled.
                    final Recurrence rec =
                            Recurrence.fromStrings(
                                    c.getString(rtIndex),
                                    c.getString(roIndex),
                                    c.getString(riIndex),
                                    c.getString(rdowIndex),
                                    c.getString(rdomIndex),
                                    c.getString(rwomIndex),
                                    c.getString(rmoIndex),
                                    c.getString(ruIndex));

                    // The argument order must match createCompact: the null goes between dtend and
                    // eventLocation, and the organizer email and name are passed as read.
                    final CalendarItem calendar =
                            CalendarItem.createCompact(
                                    c.getString(allDayIndex),
                                    atts,
                                    body,
                                    c.getString(busyIndex),
                                    cats,
                                    c.getString(dtStampIndex),
                                    c.getString(dtEndIndex),
                                    null,
                                    c.getString(locationIndex),
                                    c.getString(meetingStatusIndex),
                                    rOthers,
                                    rOname,
                                    rec,
                                    c.getString(reminderIndex),
                                    c.getString(sensitivityIndex),
                                    c.getString(dtStartIndex),
                                    c.getString(subjectIndex),
                                    c.getString(timezoneIndex),
                                    c.getString(uidIndex));

                    // The description column is used as the body of the item.
                    result = ApplicationData.create(calendar, body, bodyType);
                }
            }
            finally
            {
                c.close();
            }
        }
        return result;
    }

    /**
     * Reads one task row from EasTasks.tasks and builds TaskData from it, including categories and
     * recurrence; returns null when there is no cursor or no row.
     */
    private ApplicationData loadTask(ContentResolver cr, long itemId)
    {
        ApplicationData result = null;
        Cursor c = cr.query(ContentUris.withAppendedId(EasTasks.tasks, itemId), null, null, null, null);
        if (c != null)
        {
            try
            {
                final int bodyIndex = c.getColumnIndex("body");
                final int bodyTypeIndex = c.getColumnIndex("body_type");
                final int categoriesIndex = c.getColumnIndex("categories");
                final int dateCompletedIndex = c.getColumnIndex("date_completed");
                final int dueDateIndex = c.getColumnIndex("due_date");
                final int sensitiviyIndex = c.getColumnIndex("sensitivity");
                // These two recurrence columns are looked up apart from the others but are passed
                // last to RecurrenceProperty.create.
                final int rdIndex = c.getColumnIndex("recurrence_dead_occur");
                final int rrIndex = c.getColumnIndex("recurrence_regenerate");
                final int reminderSetIndex = c.getColumnIndex("reminder_set");
                final int reminderTimeIndex = c.getColumnIndex("reminder_time");
                final int utcDueDateIndex = c.getColumnIndex("utc_due_date");
                final int subjectIndex = c.getColumnIndex("subject");
                final int utcStartDateIndex = c.getColumnIndex("utc_start_date");
                final int completeIndex = c.getColumnIndex("complete");
                final int importanceIndex = c.getColumnIndex("importance");
                final int roIndex = c.getColumnIndex("recurrence_occurrences");
                final int riIndex = c.getColumnIndex("recurrence_interval");
                final int rdowIndex = c.getColumnIndex("recurrence_day_of_week");
                final int rdomIndex = c.getColumnIndex("recurrence_day_of_month");
                final int rwomIndex = c.getColumnIndex("recurrence_week_of_month");
                final int rmoyIndex = c.getColumnIndex("recurrence_month_of_year");
                final int rstartIndex = c.getColumnIndex("recurrence_start");
                final int runtilIndex = c.getColumnIndex("recurrence_until");
                final int rtypeIndex = c.getColumnIndex("recurrence_type");
                // The "rtf" column is read with getBlob and is handed to TaskData as bytes, not as
                // a string.
                final int rrtfIndex = c.getColumnIndex("rtf");
                final int startDateIndex = c.getColumnIndex("start_date");

                if (c.moveToFirst())
                {
                    final String body = c.getString(bodyIndex);
                    final String bodyType = c.getString(bodyTypeIndex);
                    final String categories = c.getString(categoriesIndex);
                    com.rentebex.mail.engine.calendar.property.Categories cats = null;
                    if (!TextUtils.isEmpty(categories))
                    {
                        final Vector apCats = new Vector();
                        final String[] sCats = categories.split("\n");
                        for (String sCat : sCats)
                        {
                            // Task categories use the same newline format but are parsed with
                            // CategoryProperty.parse.
                            final CategoryProperty category = CategoryProperty.parse(sCat);
                            apCats.add(category);
                        }
                        final CategoryProperty[] cArray = (CategoryProperty[]) apCats.toArray(new CategoryProperty[0]);
                        cats = com.rentebex.mail.engine.calendar.property.Categories.of(cArray);
                    }

                    // Eleven values in this order: type, occurrences, interval, day of week, day
                    // of month, week of month, month of year, start, until, dead occurrence,
                    // regenerate.
                    final RecurrenceProperty rec =
                            RecurrenceProperty.create(
                                    c.getString(rtypeIndex),
                                    c.getString(roIndex),
                                    c.getString(riIndex),
                                    c.getString(rdowIndex),
                                    c.getString(rdomIndex),
                                    c.getString(rwomIndex),
                                    c.getString(rmoyIndex),
                                    c.getString(rstartIndex),
                                    c.getString(runtilIndex),
                                    c.getString(rdIndex),
                                    c.getString(rrIndex));

                    // The null goes in seventh position, between importance and the recurrence.
                    final TaskData data =
                            TaskData.create(
                                    body,
                                    cats,
                                    c.getString(completeIndex),
                                    c.getString(dateCompletedIndex),
                                    c.getString(dueDateIndex),
                                    c.getString(importanceIndex),
                                    null,
                                    rec,
                                    c.getString(reminderSetIndex),
                                    c.getString(reminderTimeIndex),
                                    c.getBlob(rrtfIndex),
                                    c.getString(sensitiviyIndex),
                                    c.getString(startDateIndex),
                                    c.getString(subjectIndex),
                                    c.getString(utcDueDateIndex),
                                    c.getString(utcStartDateIndex));

                    result = ApplicationData.create(data, body, bodyType);
                }
            }
            finally
            {
                c.close();
            }
        }
        return result;
    }

    /**
     * Reads one contact row from EasContacts.contacts and maps each of its columns onto
     * Contact.create; returns null when there is no cursor or no row.
     */
    private ApplicationData loadContact(ContentResolver cr, long itemId)
    {
        ApplicationData result = null;
        Cursor c = cr.query(ContentUris.withAppendedId(EasContacts.contacts, itemId), null, null, null, null);
        if (c != null)
        {
            try
            {
                // Every contact column is looked up by name, and the order of the create arguments
                // below must match these indexes one for one.
                final int accountIndex = c.getColumnIndex("account_name");
                final int anniversaryIndex = c.getColumnIndex("anniversary");
                final int asstNameIndex = c.getColumnIndex("assistant_name");
                final int asstPhoneIndex = c.getColumnIndex("assistant_phone");
                final int bDayIndex = c.getColumnIndex("birthday");
                final int businessCityIndex = c.getColumnIndex("work_city");
                final int businessCountryIndex = c.getColumnIndex("work_country");
                final int businessPostalCodeIndex = c.getColumnIndex("work_postal_code");
                final int businessStateIndex = c.getColumnIndex("work_state");
                final int businessStreetIndex = c.getColumnIndex("work_street");
                final int businessFaxIndex = c.getColumnIndex("work_fax");
                final int businessPhoneIndex = c.getColumnIndex("work_phone");
                final int business2PhoneIndex = c.getColumnIndex("work2_phone");
                final int carPhoneIndex = c.getColumnIndex("car_phone");
                final int companyMainPhoneIndex = c.getColumnIndex("company_main_phone");
                final int companyNameIndex = c.getColumnIndex("company");
                final int customerIdIndex = c.getColumnIndex("customer_id");
                final int deptIndex = c.getColumnIndex("department");
                final int email1Index = c.getColumnIndex("email1");
                final int email2Index = c.getColumnIndex("email2");
                final int email3Index = c.getColumnIndex("email3");
                final int fileAsIndex = c.getColumnIndex("file_as");
                final int firstNameIndex = c.getColumnIndex("first_name");
                final int govIdIndex = c.getColumnIndex("government_id");
                final int homeCityIndex = c.getColumnIndex("home_city");
                final int homeCountryIndex = c.getColumnIndex("home_country");
                final int homePostalCodeIndex = c.getColumnIndex("home_postal_code");
                final int homeStateIndex = c.getColumnIndex("home_state");
                final int homeStreetIndex = c.getColumnIndex("home_street");
                final int homeFaxIndex = c.getColumnIndex("home_fax");
                final int homePhoneIndex = c.getColumnIndex("home_phone");
                final int home2PhoneIndex = c.getColumnIndex("home2_phone");
                final int imIndex = c.getColumnIndex("im_address");
                final int im2Index = c.getColumnIndex("im_address2");
                final int im3Index = c.getColumnIndex("im_address3");
                final int jobTitleIndex = c.getColumnIndex("job_title");
                final int lastNameIndex = c.getColumnIndex("last_name");
                final int managerNameIndex = c.getColumnIndex("manager_name");
                final int middleNameIndex = c.getColumnIndex("middle_name");
                final int mmsIndex = c.getColumnIndex("mms");
                final int mobilePhoneIndex = c.getColumnIndex("mobile_phone");
                final int nickNameIndex = c.getColumnIndex("nick_name");
                final int officeLocationIndex = c.getColumnIndex("office_location");
                final int otherCityIndex = c.getColumnIndex("other_city");
                final int otherCountryIndex = c.getColumnIndex("other_country");
                final int otherPostalCodeIndex = c.getColumnIndex("other_postal_code");
                final int otherStateIndex = c.getColumnIndex("other_state");
                final int otherStreetIndex = c.getColumnIndex("other_street");
                final int pagerIndex = c.getColumnIndex("pager");
                // The picture is read with getBlob and passed to Contact.create as bytes.
                final int pictureIndex = c.getColumnIndex("picture");
                final int radioIndex = c.getColumnIndex("radio_phone");
                final int spouseIndex = c.getColumnIndex("spouse");
                final int suffixIndex = c.getColumnIndex("suffix");
                final int titleIndex = c.getColumnIndex("title");
                final int webPageIndex = c.getColumnIndex("web_page");
                final int yomiCompanyIndex = c.getColumnIndex("yomi_company");
                final int yomiFirstIndex = c.getColumnIndex("yomi_first_name");
                final int yomiLastIndex = c.getColumnIndex("yomi_last_name");

                final int bodyIndex = c.getColumnIndex("body");
                final int bodyTypeIndex = c.getColumnIndex("body_type");
                final int categoriesIndex = c.getColumnIndex("categories");

                if (c.moveToFirst())
                {
                    final String body = c.getString(bodyIndex);
                    final String bodyType = c.getString(bodyTypeIndex);

                    final String categories = c.getString(categoriesIndex);
                    // Contact categories are parsed with the contact package's Category.parse,
                    // from the same newline-separated form.
                    com.rentebex.mail.engine.contact.property.Categories cats = null;
                    if (!TextUtils.isEmpty(categories))
                    {
                        final Vector apCats = new Vector();
                        final String[] sCats = categories.split("\n");
                        for (String sCat : sCats) {
                            final com.rentebex.mail.engine.contact.property.Category category = com.rentebex.mail.engine.contact.property.Category.parse(sCat);
                            apCats.add(category);
                        }
                        final com.rentebex.mail.engine.contact.property.Category[] cArray = (com.rentebex.mail.engine.contact.property.Category[]) apCats.toArray(new com.rentebex.mail.engine.contact.property.Category[0]);
                        cats = com.rentebex.mail.engine.contact.property.Categories.of(cArray);
                    }

                    // The body appears twice: inside Contact (between work street and work fax)
                    // and again as an ApplicationData argument; the null follows the categories.
                    final ApplicationData result0 =
                            ApplicationData.create(
                                    Contact.create(
                                            c.getString(accountIndex),
                                            c.getString(anniversaryIndex),
                                            c.getString(asstNameIndex),
                                            c.getString(asstPhoneIndex),
                                            c.getString(bDayIndex),
                                            c.getString(businessCityIndex),
                                            c.getString(businessCountryIndex),
                                            c.getString(businessPostalCodeIndex),
                                            c.getString(businessStateIndex),
                                            c.getString(businessStreetIndex),
                                            body,
                                            c.getString(businessFaxIndex),
                                            c.getString(businessPhoneIndex),
                                            c.getString(business2PhoneIndex),
                                            c.getString(carPhoneIndex),
                                            cats,
                                            null,
                                            c.getString(companyMainPhoneIndex),
                                            c.getString(companyNameIndex),
                                            c.getString(customerIdIndex),
                                            c.getString(deptIndex),
                                            c.getString(email1Index),
                                            c.getString(email2Index),
                                            c.getString(email3Index),
                                            c.getString(fileAsIndex),
                                            c.getString(firstNameIndex),
                                            c.getString(govIdIndex),
                                            c.getString(homeCityIndex),
                                            c.getString(homeCountryIndex),
                                            c.getString(homePostalCodeIndex),
                                            c.getString(homeStateIndex),
                                            c.getString(homeStreetIndex),
                                            c.getString(homeFaxIndex),
                                            c.getString(homePhoneIndex),
                                            c.getString(home2PhoneIndex),
                                            c.getString(imIndex),
                                            c.getString(im2Index),
                                            c.getString(im3Index),
                                            c.getString(jobTitleIndex),
                                            c.getString(lastNameIndex),
                                            c.getString(managerNameIndex),
                                            c.getString(middleNameIndex),
                                            c.getString(mmsIndex),
                                            c.getString(mobilePhoneIndex),
                                            c.getString(nickNameIndex),
                                            c.getString(officeLocationIndex),
                                            c.getString(otherCityIndex),
                                            c.getString(otherCountryIndex),
                                            c.getString(otherPostalCodeIndex),
                                            c.getString(otherStateIndex),
                                            c.getString(otherStreetIndex),
                                            c.getString(pagerIndex),
                                            c.getBlob(pictureIndex),
                                            c.getString(radioIndex),
                                            c.getString(spouseIndex),
                                            c.getString(suffixIndex),
                                            c.getString(titleIndex),
                                            c.getString(webPageIndex),
                                            c.getString(yomiCompanyIndex),
                                            c.getString(yomiFirstIndex),
                                            c.getString(yomiLastIndex)),
                                    body,
                                    bodyType);
                    result = result0;
                }
            }
            finally
            {
                c.close();
            }
        }
        return result;
    }

    /**
     * Builds one Add command per local row id, loading each row with the loader for folderKind.
     */
    @Override
    public SyncCommands createRequest(ProtocolVersion version)
    {
        SyncCommands result = null;
        // With null or empty itemIds the result stays null, which includes every call made after
        // handleResponse has cleared itemIds.
        if (itemIds != null && itemIds.length > 0)
        {
            final ContentResolver cr = context.getContentResolver();
            final Vector<SyncResult2> items = new Vector<SyncResult2>(itemIds.length);
            for (long itemId : itemIds)
            {
                final ApplicationData data;
                // Must list the same kinds as the switch in handleResponse; kind 2 and unknown
                // kinds throw through Assert.fail before anything is added.
                switch (folderKind)
                {
                    case 2:
                        Assert.fail("Unsupported...");
                        data = null;
                        break;

                    case 3:
                        data = loadContact(cr, itemId);
                        break;

                    case 4:
                        data = loadEvent(cr, itemId);
                        break;

                    case 5:
                        data = loadTask(cr, itemId);
                        break;

                    case 6:
                        data = loadNote(cr, itemId);
                        break;

                    default:
                        Assert.fail("Not implemented...");
                        data = null;
                        break;
                }

                // The row id goes out as a decimal string, e.g. 17 becomes "17"; data can be null
                // when the row is not found, and it is still passed to create.
                SyncResult2 item = SyncResult2.create(String.valueOf(itemId), data);
                // Items that SyncResult2.create returns as null are skipped, so the array holds
                // only created items, in itemIds order.
                if (item != null)
                {
                    items.add(item);
                }
            }

            SyncResult2[] itemArray = items.toArray(new SyncResult2[0]);
            SyncCommands cmds = SyncCommands.fromAdds(itemArray);
            result = cmds;
        }

        // Null when there were no ids; otherwise a SyncCommands made only of adds.
        return result;
    }
}
