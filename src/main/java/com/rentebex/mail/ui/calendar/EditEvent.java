/*
 * Creates, duplicates and edits calendar event rows in the EasCalendars provider, and writes
 * single-occurrence changes of a repeating series as EasExceptions rows. onCreate reads the
 * intent's data URI, its modify_time mode and its begin/end times, loads the event row (or its
 * original series) into the eventValues snapshot, and onResume then fills the views and spinners
 * from that snapshot. On save, buildEventValues turns the views into ContentValues, and
 * applyRecurrenceRule with checkRecurrenceDuration checks the repeat rule against the event length
 * and the reminder. The values are then inserted, updated, or stored as an exception, chosen by
 * eventUri, rrule and modifyMode. The back key compares the views with eventValues to decide
 * whether to save first, and the static helpers take all their state as parameters.
 */
package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.providers.helper.Duration;
import com.rentebex.mail.providers.helper.DurationParseException;
import com.rentebex.mail.providers.helper.RecurrenceExpander;
import com.rentebex.mail.providers.helper.RecurrenceRequest;
import com.rentebex.mail.providers.helper.RecurrenceRule;
import com.rentebex.mail.providers.helper.TimeZoneConverter2;
import com.rentebex.mail.providers.helper.TimeZoneLookup;
import com.rentebex.mail.providers.helper.TimeZoneResolver;
import com.rentebex.mail.providers.reminders.AlarmScheduler;
import com.rentebex.mail.providers.reminders.AttendeeQuery;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.calendar.recurrence.OccurrenceCounter;
import com.rentebex.mail.ui.calendar.recurrence.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Editor activity for one event that also acts as its own dialog cancel listener, dialog button
 * listener and view click listener, so onCancel and the two onClick overloads tell the source
 * apart by comparing it with the dialog and button fields.
 */
public class EditEvent extends ViewObserveFromServer implements
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * Captured once when the class loads, so a later change of the device time zone is not
     * reflected in this value.
     */
    final static String localTimeZoneId = TimeZone.getDefault().getID();

    /**
     * Columns read from the event row; most are looked up by name, but onCreate reads "rrule" by
     * fixed position 8, so that entry must keep its place in this array.
     */
    private static final String[] eventProjection = new String[]{
            "_id",
            "title",
            "description",
            "eventLocation",
            "allday",
            "start_time_millis",
            "duration",
            "timezone_java",
            "rrule",
            "item_id",
            "reminder",
            "folder_id",
            "attendees_count",
            "dt_stamp",
            "folder_rowid",
            "end_time_millis",
            "sync_dirty",
            "exrule",
            "original_event_id",
            "exception_id",
            "dtstart",
            "dtend",
            "timezone",
            "busy_status",
            "sensitivity",
            "categories_index"
    };


    /**
     * Read by countAndUpdateExceptions by position: 0 is the aliased exception row id, 1 and 2 the
     * actual start and end, and 4 the deletion flag, so the order must not change.
     */
    private static final String[] exceptionProjection = new String[]{
            "eas_exception._id exception_id",
            "start_time",
            "end_time",
            "exception_start_time",
            "is_deleted"
    };

    /**
     * Read by rewriteExceptionsDates by position: 0 row id, 1 the occurrence start it replaces, 6
     * and 7 its actual start and end, 8 its all-day flag and 9 the deletion flag.
     */
    private static final String[] exceptionDetailProjection = new String[]{
            "eas_exception._id exception_id",
            "exception_start_time",
            "subject",
            "body",
            "reminder",
            "location",
            "start_time",
            "end_time",
            "all_day_event",
            "is_deleted"
    };


    TextView descriptionView;
    private View remindersSeparator;
    private LinearLayout remindersContainer;
    private LinearLayout repeatsContainer;
    private LinearLayout categoryContainer;
    private Uri savedEventUri;
    /**
     * Repeat rule of the loaded event, or of its original series when the row is an exception;
     * applyRecurrenceRule overwrites it with the rule built from the spinner, so after validation
     * it reflects the current selection.
     */
    String rrule;
    /**
     * Snapshot of the event as loaded, plus beginTime/endTime of the shown instance and
     * INIT_BEGIN/INIT_END of the first displayed times; onKeyDown, updateRecurrenceValues and
     * fillEventValues compare against it to find what the user changed.
     */
    ContentValues eventValues;
    boolean calendarsLoaded;
    boolean progressDialogCancelled;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    /**
     * Parallel lists: the minute value at an index belongs to the label at the same index, so
     * insertReminderOption inserts into both at one position and spinner positions index both.
     */
    private ArrayList reminderMinutes;
    private ArrayList reminderLabels;
    /**
     * The times the date and time buttons edit; the same instances are handed to the click
     * listeners, and buildEventValues and applyRecurrenceRule work on copies so these stay as
     * displayed.
     */
    Time startTime;
    Time endTime;
    /**
     * End date of the repeat rule, kept in UTC at midnight; updateCustomRecurrence takes only its
     * date and adds the event's start time of day.
     */
    Time untilTime;
    String eventTitle;
    private String eventLocation;
    String eventDescription;
    private int sensitivity;
    /**
     * Minutes from the default-reminder preference, stored as a string and parsed; used for a new
     * event's reminder row.
     */
    private int defaultReminder;
    /**
     * Stored duration text of the series, passed to OccurrenceCounter so it knows how long each
     * generated occurrence lasts.
     */
    private String durationString;
    String categories;

    private CalendarsQueryHandler calendarsQueryHandler;

    /**
     * Zone of an existing event, taken from its stored zone name; it stays null for new and
     * duplicated events, where setupUntilButton skips its zone step and updateCustomRecurrence
     * uses the device zone.
     */
    private TimeZone eventTimeZone;

    Button untilButton;
    CheckBox untilCheckBox;

    /**
     * Stored reminder minutes, or -1 when the reminder column is null, meaning no reminder.
     */
    private int reminderMinutesValue;
    /**
     * The original series' reminder column read as a long; updateReminderVisibility compares it
     * with -1 to decide whether the reminder spinner stays editable for an exception.
     */
    private long reminderId;

    AttendeeEditor attendeeManager;
    /**
     * Target folder row; starts at the preference default and is replaced by restored state, the
     * duplicated event's folder, or the spinner or stored folder in buildEventValues.
     */
    long folderId;
    private EventBodyQueryHandler messageQueryHandler;
    private int firstDayOfWeek;
    /**
     * Row URI of the event being edited; null for a new event and cleared after a duplicate is
     * read, so saveEvent inserts a new row in both cases.
     */
    Uri eventUri;
    /**
     * Managed cursor over the edited event; many branches test it for null to tell an existing
     * event from a new or duplicated one.
     */
    private Cursor eventCursor;
    Cursor calendarsCursor;
    Button startDateButton;
    Button endDateButton;
    Button startTimeButton;
    Button endTimeButton;
    Button categoryButton;
    private Button saveButton;
    private Button discardButton;
    private CheckBox allDayCheckBox;
    Spinner calendarsSpinner;
    Spinner repeatsSpinner;
    private Spinner showtimeSpinner;
    private Spinner sensitivitySpinner;
    EditText titleEdit;
    private TextView locationView;
    public boolean isMakeEvent = false;

    // mail id for the mail sending as event
    private long makeEventMailId = -1;

    // a reminder row related view
    private ArrayList<LinearLayout> reminderViews = new ArrayList<LinearLayout>(0);

    // store the original event id
    private long originalEventId = 0;
    /**
     * Parsed form of the rule; buildRecurrenceString replaces it for preset choices and keeps it,
     * with only the until date updated, for the custom choice.
     */
    RecurrenceRule recurrence = new RecurrenceRule();

    /**
     * Maps spinner positions to repeat codes 0, 1, 2, 5, 6 and, when the rule needs it, 7;
     * buildRecurrenceString looks up the selected position here.
     */
    private ArrayList<Integer> repeatValuesList = new ArrayList<Integer>(0);

    /**
     * Start and end of the series parsed from its dtstart/dtend text; the start seeds
     * OccurrenceCounter and the COUNT-to-UNTIL expansion.
     */
    private long dtStartMillis = 0;
    private long dtEndMillis = 0;

    /**
     * Edit mode from the intent extra "modify_time": 4 copies an event, 1 saves the edit as an
     * exception of the series, and 2 edits the series starting from its stored row times.
     */
    int modifyMode = 0;
    private String[] calendarProjectionValues = new String[]{
            "_id", "display_name", "folder_type", "unread_count", "auto_sync"
    };

    /**
     * Row id of the loaded event; for an exception it is the exception's own row, while
     * getTargetEventId returns the series.
     */
    long eventId = 0;

    // the exception to modify
    private long exceptionId = 0;

    // background task started with the current start and end times
    private ConflictCheckTask instancesTask = null;

    /**
     * Passed to showModifyChoiceDialog so the choice listener reports either a single-occurrence
     * or a whole-series change when a repeating event is edited in mode 2.
     */
    private Handler modifySingleHandler = new ModifySingleHandler(this);
    private Handler modifyAllHandler = new ModifyAllHandler(this);

    //store the exception start times for the original event
    private String exceptionStartTimes = null;

    /**
     * isAllDay becomes the series' flag when an exception is loaded, while wasAllDay keeps the
     * loaded row's own flag for the exception save path.
     */
    private boolean isAllDay = false;
    private boolean wasAllDay = false;
    /**
     * The row's stored start and end instants; mode 2 starts editing from these instead of the
     * instance times in the intent.
     */
    private long beginTimeMillis = 0;
    private long endTimeMillis = 0;

    /**
     * Start time of the occurrence an existing exception replaces; when set, the exception save
     * reuses it instead of computing one from the instance start.
     */
    private String exceptionStartTime = null;

    /**
     * Busy status written when the show-time spinner gives no value; starts at 2 and is replaced
     * by the stored row value.
     */
    private int busyStatus = 2;

    View.OnFocusChangeListener focusChangeListener = new FocusChangeListener(this);

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog only resets the flag; cancelling the alert dialog closes
        // the editor.
        if (dialog == progressDialog) {
            progressDialogCancelled = false;
        } else if (dialog == alertDialog) {
            finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button of the alert dialog closes the editor; other dialogs use their own listeners.
        if (dialog == alertDialog) {
            finish();
        }
    }

    /**
     * Restores the four values written by onSaveInstanceState under the same keys; startTime and
     * endTime already exist because onCreate created them before this runs.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInsnanceState) {
        super.onRestoreInstanceState(savedInsnanceState);

        // A null bundle means nothing was saved, so the values onCreate set stay.
        if (savedInsnanceState == null) {
            return;
        }
        long begin = savedInsnanceState.getLong("start_time");
        long end = savedInsnanceState.getLong("end_time");
        modifyMode = savedInsnanceState.getInt("modify_time");
        folderId = savedInsnanceState.getLong("forder_id");
        startTime.set(begin);
        endTime.set(end);
    }

    @Override
    protected void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // normalize(false) returns the instant in milliseconds, which is what onCreate and
        // onRestoreInstanceState feed back into setStartEndTimes and Time.set.
        out.putLong("start_time", startTime.normalize(false));
        out.putLong("end_time", endTime.normalize(false));
        out.putInt("modify_time", modifyMode);
        out.putLong("forder_id", folderId);
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The editor closes only when saveEvent reports success; on false an error or choice
            // dialog is showing and the user stays on the form.
            if (saveEvent()) {
                finish();
            }
        } else if (v == discardButton) {
            finish();
        } else if (v == categoryButton) {
            // Opens the category picker with the current categories string; the listener receives
            // the new choice.
            CategorySettingDialog cDialog = new CategorySettingDialog(this, 0, 0, categories, true);
            cDialog.setListener(new CategoryPickedListener(this));
            cDialog.show();
        } else {
            // This must be a click on one of the "remove reminder" buttons
            LinearLayout reminderItem = (LinearLayout) v.getParent();
            LinearLayout parent = (LinearLayout) reminderItem.getParent();
            parent.removeView(reminderItem);
            // The button's tag holds an Integer; the row leaves reminderViews only when the tag is
            // 1, and updateReminderVisibility then hides the section when the list is empty.
            int method = (Integer) v.getTag();
            if (method == 1) {
                reminderViews.remove(reminderItem);
            }
            updateReminderVisibility();
        }
    }

    /**
     * Moves every exception of a series by the shift of the series start and returns the
     * comma-terminated UTC start list of the exceptions kept. The shift applies only when values
     * carries "allday", which updateRecurrenceValues strips when timing is unchanged; without it
     * the shift is zero, no counter is built, nothing is deleted or updated, and the current times
     * are returned. With a shift, the first pass loads the counter with each live exception's
     * actual span, and the second pass deletes any exception whose moved time would collide with
     * another occurrence.
     */
    private String rewriteExceptionsDates(ContentResolver contentResolver, long eventRowId, TimeZone timezone, ContentValues values) {
        // rewrite exception dates for all exceptions
        // so that the exceptions are using the event start day/time

        StringBuffer utcStartTimes = new StringBuffer();
        StringBuffer translatedExStartTimes = new StringBuffer();

        //compute difference of old to new day/time
        long modifyMillis = 0;
        long modifyDuration = 0;
        long dtStartMillisMod = 0;
        boolean allDayTimeAdjusting = false;
        // Series start as loaded; the shift is the difference from the start now being saved, so
        // moving a 09:00 series to 10:00 gives a shift of 3,600,000 ms and an exception at 09:00
        // becomes 10:00.
        long dtStartMillis = parseTimeToMillis(eventValues.getAsString("dtstart"));
        boolean excAllday = isAllDayOriginal();
        String duration = "";
        // The presence of "allday" marks that timing columns are being saved; the flag, start and
        // duration then come from the new values rather than the loaded series.
        if (values.containsKey("allday")) {
            allDayTimeAdjusting = true;
            excAllday = values.getAsInteger("allday") == 1;
            dtStartMillisMod = parseTimeToMillis(values.getAsString("dtstart"));
            duration = values.getAsString("duration");
            modifyMillis = dtStartMillisMod - dtStartMillis;
        }

        // The new duration sets the span of each moved exception; a parse failure leaves it at
        // zero, so the collision check treats the moved exception as an instant.
        if (!TextUtils.isEmpty(duration)) {
            Duration duration1 = new Duration();
            try {
                duration1.parse(duration);
                modifyDuration = duration1.getMillis();
            } catch (DurationParseException e) {
                e.printStackTrace();
                modifyDuration = 0;
            }
        }

        //set up an occurrence counter to count the number of new exceptions per date occurrence
        OccurrenceCounter counter = null;

        // The counter is built from the new start, zone, rule and duration, so it generates the
        // occurrences of the series as it will be after saving.
        if (allDayTimeAdjusting) {
            counter = new OccurrenceCounter(dtStartMillisMod, timezone, rrule, null, duration); //we need to count the new exceptions
        }
        Cursor cursor = null;

        String translatedUtcTimes;

        try {
            String where = "event_id = " + eventRowId;

            cursor = contentResolver.query(EasExceptions.exceptions, exceptionDetailProjection, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                //1st, fill counter
                do {
                    String exStartTime = cursor.getString(1);

                    Time exceptionStartTime = new Time();
                    exceptionStartTime.parse(exStartTime);

                    // toMillis(true) ignores the stored DST flag; the shifted instant is set back
                    // into the Time so format2445 prints the moved value.
                    long exceptionStartMillis = exceptionStartTime.toMillis(true) + modifyMillis;
                    exceptionStartTime.set(exceptionStartMillis);

                    String eventStartTimeValue = exceptionStartTime.format2445();
                    String utcTime = eventStartTimeValue;
                    // For all-day series the returned entry is built from the date and time fields
                    // in the series zone and given a Z suffix, so it names the local calendar day
                    // rather than the true UTC instant.
                    if (excAllday) {
                        Calendar calendar = Calendar.getInstance(timezone);
                        calendar.setTimeInMillis(exceptionStartMillis);

                        utcTime = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ",
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                    }

                    //append
                    translatedExStartTimes.append(eventStartTimeValue);
                    translatedExStartTimes.append(",");
                    utcStartTimes.append(utcTime);
                    utcStartTimes.append(",");

                    // Only exceptions with both actual times and no deletion flag occupy time, so
                    // only they are added to the counter as existing occurrences.
                    if (counter != null) {
                        boolean exDeleted = cursor.getInt(9) != 0;
                        String exceptionStartString = cursor.getString(6);
                        String exceptionEndString = cursor.getString(7);
                        long exceptionDBRowID = cursor.getLong(0);

                        //check for empty start and end dates and the deletion flag
                        if (!TextUtils.isEmpty(exceptionStartString)
                                && !TextUtils.isEmpty(exceptionEndString)
                                && !exDeleted) {
                            Time exceptionStart = new Time();
                            exceptionStart.parse(exceptionStartString);
                            Time exceptionEnd = new Time();
                            exceptionEnd.parse(exceptionEndString);

                            counter.addOccurrence(exceptionDBRowID, exceptionStart.toMillis(true), exceptionEnd.toMillis(true));
                        }
                    }
                } while (cursor.moveToNext());
            }
            if (counter != null) {
                // The moved start times are handed to the counter as extra dates before any
                // counting.
                counter.setRdate(translatedExStartTimes.toString());
            }

            TimeZone localTimeZone = TimeZone.getDefault();
            // Starts as the full list; the second pass removes the entry of each duplicate it
            // deletes.
            translatedUtcTimes = utcStartTimes.toString();
            //2nd, iterate again to re-set the exception dates and times
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ContentValues exValues = new ContentValues();

                    String eventStartTimeValue = cursor.getString(1);

                    Time exceptionStartTime = new Time();
                    exceptionStartTime.parse(eventStartTimeValue);

                    long exceptionRowID = cursor.getLong(0);

                    long exceptionStartMillis = exceptionStartTime.toMillis(true) + modifyMillis;
                    exceptionStartTime.set(exceptionStartMillis);

                    eventStartTimeValue = exceptionStartTime.format2445();
                    String utcTime = eventStartTimeValue;
                    if (excAllday) {
                        Calendar calendar = Calendar.getInstance(timezone);
                        calendar.setTimeInMillis(exceptionStartMillis);

                        utcTime = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ",
                                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
                    }

                    boolean exceptionDeleted = cursor.getInt(9) != 0;

                    if (counter != null) {
                        String exceptionStartString = cursor.getString(6);
                        String exceptionEndString = cursor.getString(7);

                        if (!TextUtils.isEmpty(exceptionStartString)
                                && !TextUtils.isEmpty(exceptionEndString)
                                && !exceptionDeleted) {
                            // The exception is disabled in the counter while it is checked, so its
                            // own entry does not count as a collision, and it is enabled again
                            // right after.
                            counter.setOccurrenceEnabled(exceptionRowID, false);

                            Time exceptionStart = new Time();
                            exceptionStart.parse(exceptionStartString);
                            long exceptionStartMillisOriginal = exceptionStart.toMillis(true);
                            Time exceptionEnd = new Time();
                            exceptionEnd.parse(exceptionEndString);
                            long exceptionEndMillis = exceptionEnd.toMillis(true);
                            boolean allDayExceptionOriginal = (cursor.getInt(8) == 1);

                            int existingOccurrenceCount;
                            // End of the moved occurrence: the moved start plus the new series
                            // duration.
                            long milis = exceptionStartMillis + modifyDuration;

                            try {
                                existingOccurrenceCount = counter.countOccurrences(exceptionStartMillis, milis, exceptionStartMillisOriginal, exceptionEndMillis, localTimeZone, allDayExceptionOriginal, "");
                            } catch (DurationParseException e) {
                                e.printStackTrace();
                                existingOccurrenceCount = 0;
                            }
                            counter.setOccurrenceEnabled(exceptionRowID, true);

                            // A non-zero count means another occurrence already sits there; the
                            // exception row is deleted and continue jumps to the moveToNext test,
                            // skipping the start-time update.
                            if (existingOccurrenceCount != 0) {
                                //this is a duplicate; remove occurrence from the returned string
                                //and delete the exception for the duplicate
                                Uri uri = ContentUris.withAppendedId(EasExceptions.exceptions, exceptionRowID);
                                // String.replace removes every matching "time," entry, so the
                                // returned list no longer names the deleted exception.
                                translatedUtcTimes = translatedUtcTimes.replace(utcTime + ",", "");
                                contentResolver.delete(uri, null, null);
                                continue;
                            }
                        }
                    }//end filter dups
                    exValues.clear();

                    exValues.put("exception_start_time", eventStartTimeValue);

                    // The moved start time is written only when timing changed; without a shift
                    // the value would equal the stored one.
                    if (allDayTimeAdjusting) {
                        Uri uri = ContentUris.withAppendedId(EasExceptions.exceptions, exceptionRowID);
                        contentResolver.update(uri, exValues, null, null);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return translatedUtcTimes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the editor in a fixed order: read the intent and any saved state, load the event
        // by mode, look up views, fill eventValues, set times, attach listeners and reminder rows,
        // then start attendee and message loading. The views must be found before the
        // existing-event branch, which already hides repeatsContainer.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_event);

        // Locale first day of week, later written as the rule's week start.
        firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
        startTime = new Time();
        endTime = new Time();

        Intent intent = getIntent();
        eventUri = intent.getData();
        isMakeEvent = intent.getBooleanExtra("is_make_event", false);
        modifyMode = intent.getIntExtra("modify_time", 0);

        // Preferred default folder for a new event; restored state and loaded rows replace it.
        folderId = CalendarPreferenceActivity.getDefaultFolderId(this);
        long begin = intent.getLongExtra("beginTime", 0);
        long end = intent.getLongExtra("endTime", 0);

        // After a restart the saved times and mode win over the intent, so edits made before the
        // restart survive.
        if (savedInstanceState != null) {
            begin = savedInstanceState.getLong("start_time");
            end = savedInstanceState.getLong("end_time");
            modifyMode = savedInstanceState.getInt("modify_time");
            folderId = savedInstanceState.getLong("forder_id");
        }

        eventValues = new ContentValues();

        attendeeManager = new AttendeeEditor(this);
        attendeeManager.initViews();

        // All-day flag of the loaded or requested event; it decides how setStartEndTimes reads
        // begin and end and sets the initial checkbox state.
        boolean allDay = false;
        // mode 4 duplicates an existing event
        if (modifyMode == 4) {
            // Copies the source event's fields into the editor once, starts the folder query for
            // the calendar spinner, loads the source's attendees and hides repeats; clearing
            // eventUri in finally makes the copy save as a new row, and eventCursor stays null.
            Cursor cursor = getContentResolver().query(eventUri, eventProjection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final int allDayColumn = cursor.getColumnIndex("allday");
                        final int reminderColumn = cursor.getColumnIndex("reminder");
                        final int titleColumn = cursor.getColumnIndex("title");
                        final int locateColumn = cursor.getColumnIndex("eventLocation");
                        final int descColumn = cursor.getColumnIndex("description");
                        final int dtStartColumn = cursor.getColumnIndex("dtstart");
                        final int dtEndColumn = cursor.getColumnIndex("dtend");
                        final int fId = cursor.getColumnIndex("folder_rowid");
                        final int busyStatusColumn = cursor.getColumnIndex("busy_status");
                        final int sensitivityColumn = cursor.getColumnIndex("sensitivity");
                        final int categoryColumn = cursor.getColumnIndex("categories_index");

                        allDay = cursor.getInt(allDayColumn) != 0;
                        // A null reminder column becomes -1, meaning no reminder.
                        if (cursor.isNull(reminderColumn)) {
                            reminderMinutesValue = -1;
                        } else {
                            reminderMinutesValue = cursor.getInt(reminderColumn);
                        }

                        eventTitle = cursor.getString(titleColumn);
                        eventLocation = cursor.getString(locateColumn);
                        eventDescription = cursor.getString(descColumn);
                        folderId = cursor.getInt(fId);
                        busyStatus = cursor.getInt(busyStatusColumn);
                        sensitivity = cursor.getInt(sensitivityColumn);

                        String dtStartTimeValue = cursor.getString(dtStartColumn);
                        String dtEndTimeValue = cursor.getString(dtEndColumn);
                        categories = cursor.getString(categoryColumn);

                        dtStartMillis = parseTimeToMillis(dtStartTimeValue);
                        dtEndMillis = parseTimeToMillis(dtEndTimeValue);

                        setTitle(R.string.event_duplicate);
                        calendarsQueryHandler = new CalendarsQueryHandler(this, getContentResolver());
                        calendarsQueryHandler.startQuery(0, null, EasCalendarFolders.CONTENT_URI, calendarProjectionValues, null, null,
                                "folder_type ASC, display_name COLLATE LOCALIZED ASC");

                        // This local shadows the eventId field; the attendees are loaded from the
                        // source row's id taken from its URI.
                        String eventId = eventUri.getLastPathSegment();
                        attendeeManager.loadRecipients(eventId);
                        hideRepeats();
                    }
                } finally {
                    cursor.close();
                    eventUri = null;
                }
            }
        } else {
            if (eventUri != null && modifyMode != 4) {
                // managedQuery hands the cursor to the activity lifecycle; eventCursor being
                // non-null is what marks the existing-event path below.
                eventCursor = managedQuery(eventUri, eventProjection, null, null, null);
            }
        }

        titleEdit = (EditText) findViewById(R.id.title);
        locationView = (TextView) findViewById(R.id.location);
        descriptionView = (TextView) findViewById(R.id.description);
        startDateButton = (Button) findViewById(R.id.start_date);
        endDateButton = (Button) findViewById(R.id.end_date);
        startTimeButton = (Button) findViewById(R.id.start_time);
        endTimeButton = (Button) findViewById(R.id.end_time);
        categoryButton = (Button) findViewById(R.id.edit_category);
        allDayCheckBox = (CheckBox) findViewById(R.id.is_all_day);
        calendarsSpinner = (Spinner) findViewById(R.id.calendars);
        repeatsSpinner = (Spinner) findViewById(R.id.repeats);
        untilButton = (Button) findViewById(R.id.until_button);
        untilCheckBox = (CheckBox) findViewById(R.id.until);
        repeatsContainer = (LinearLayout) findViewById(R.id.repeats_container);
        categoryContainer = (LinearLayout) findViewById(R.id.layout_category);
        remindersSeparator = findViewById(R.id.reminders_separator);
        remindersContainer = (LinearLayout) findViewById(R.id.reminders_container);
        sensitivitySpinner = (Spinner) findViewById(R.id.private_sensitivity);
        showtimeSpinner = (Spinner) findViewById(R.id.showtime_spinner);

        if (eventCursor != null) {
            // The URI names one row, so the first row is the event.
            eventCursor.moveToFirst();

            final int eventIdColumn = eventCursor.getColumnIndex("_id");
            final int allDayColumn = eventCursor.getColumnIndex("allday");
            final int timezoneColumn = eventCursor.getColumnIndex("timezone");
            final int reminderColumn = eventCursor.getColumnIndex("reminder");
            final int fId = eventCursor.getColumnIndex("folder_rowid");
            final int titleColumn = eventCursor.getColumnIndex("title");
            final int locationColumn = eventCursor.getColumnIndex("eventLocation");
            final int descriptionColumn = eventCursor.getColumnIndex("description");
            final int dtStartColumn = eventCursor.getColumnIndex("start_time_millis");
            final int dtEndColumn = eventCursor.getColumnIndex("end_time_millis");
            final int syncColumn = eventCursor.getColumnIndex("sync_dirty");
            final int exruleColumn = eventCursor.getColumnIndex("exrule");
            final int durationColumn = eventCursor.getColumnIndex("duration");
            final int idColumn = eventCursor.getColumnIndex("original_event_id");
            final int exceptionIdColumn = eventCursor.getColumnIndex("exception_id");
            final int dtStartTimeColumn = eventCursor.getColumnIndex("dtstart");
            final int dtEndTimeColumn = eventCursor.getColumnIndex("dtend");
            final int busyStatusColumn = eventCursor.getColumnIndex("busy_status");
            final int sensitivityColumn = eventCursor.getColumnIndex("sensitivity");
            final int categoryColumn = eventCursor.getColumnIndex("categories_index");


            allDay = eventCursor.getInt(allDayColumn) != 0;
            eventId = eventCursor.getLong(eventIdColumn);
            String eventTimezone = eventCursor.getString(timezoneColumn);
            if (eventCursor.isNull(reminderColumn)) {
                reminderMinutesValue = -1;
            } else {
                reminderMinutesValue = eventCursor.getInt(reminderColumn);
            }
            beginTimeMillis = eventCursor.getLong(dtStartColumn);
            endTimeMillis = eventCursor.getLong(dtEndColumn);

            long folderRowId = eventCursor.getLong(fId);
            eventTitle = eventCursor.getString(titleColumn);
            eventLocation = eventCursor.getString(locationColumn);
            eventDescription = eventCursor.getString(descriptionColumn);
            String eventExRule = eventCursor.getString(exruleColumn);
            String duration = eventCursor.getString(durationColumn);
            String dtStartTimeValue = eventCursor.getString(dtStartTimeColumn);
            String dtEndTimeValue = eventCursor.getString(dtEndTimeColumn);

            busyStatus = eventCursor.getInt(busyStatusColumn);
            sensitivity = eventCursor.getInt(sensitivityColumn);
            categories = eventCursor.getString(categoryColumn);

            originalEventId = eventCursor.getLong(idColumn);
            exceptionId = eventCursor.getLong(exceptionIdColumn);
            // Read by position; relies on "rrule" staying at index 8 of eventProjection.
            rrule = eventCursor.getString(8);

            dtStartMillis = parseTimeToMillis(dtStartTimeValue);
            dtEndMillis = parseTimeToMillis(dtEndTimeValue);
            durationString = duration;

            // A non-zero exception id means this row is an exception of a series, so the
            // occurrence time it replaces is read for the save path.
            if (exceptionId != 0) {
                //we got the base for an exception, provide details
                exceptionStartTime = getExceptionStartTime(exceptionId);
            }
            isAllDay = allDay;
            wasAllDay = allDay;
            // In mode 2 the form starts from the row's stored start and end rather than the
            // instance times in the intent.
            if (modifyMode == 2) {
                begin = beginTimeMillis;
                end = endTimeMillis;
            }

            ContentResolver contentResolver = getContentResolver();
            // for an exception, read the recurrence data of its original event
            if (originalEventId != 0) {
                Cursor cursor = null;
                try {
                    cursor = contentResolver.query(EasCalendars.calendars, new String[]{
                                    "rrule",
                                    "reminder",
                                    "start_time_millis",
                                    "duration",
                                    "exrule",
                                    "allday",
                                    "dtstart",
                                    "dtend",
                                    "end_time_millis",
                                    "timezone"
                            },
                            "_id=" + originalEventId,
                            null, null);

                    if (cursor.moveToFirst()) {
                        this.rrule = cursor.getString(0);
                        this.reminderId = cursor.getLong(1);
                        this.dtStartMillis = parseTimeToMillis(cursor.getString(6));
                        this.dtEndMillis = parseTimeToMillis(cursor.getString(7));
                        this.durationString = cursor.getString(3);
                        this.isAllDay = cursor.getLong(5) == 1;
                        eventTimezone = cursor.getString(9);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                // The series' exception start times become the excluded dates used when the rule
                // is expanded.
                exceptionStartTimes = getExceptionStartTimes(originalEventId, getContentResolver());
            } else {
                exceptionStartTimes = getExceptionStartTimes(eventId, getContentResolver());
            }

            // With no rule and a mode other than 1 there is nothing to repeat, so the repeat
            // section is hidden.
            if (TextUtils.isEmpty(rrule) && modifyMode != 1) {
                repeatsContainer.setVisibility(View.GONE);
            }

            long syncDirty = eventCursor.getLong(syncColumn);

            // Zone object for the stored zone name, which is the series' zone when the row is an
            // exception.
            this.eventTimeZone = new TimeZoneConverter2(eventTimezone).getTimeZone();


            // beginTime/endTime hold the shown instance, start_time_millis/end_time_millis the
            // stored row; updateRecurrenceValues compares the instance values with the new ones to
            // detect a timing change.
            eventValues.put("beginTime", begin);
            eventValues.put("endTime", end);
            eventValues.put("start_time_millis", beginTimeMillis);
            eventValues.put("end_time_millis", endTimeMillis);
            // Stored as a boolean here while saved values use 1 or 0, so comparisons read it with
            // getAsBoolean.
            eventValues.put("allday", allDay);
            eventValues.put("timezone", eventTimezone);
            eventValues.put("rrule", rrule);
            eventValues.put("folder_rowid", folderRowId);
            eventValues.put("reminder", reminderMinutesValue);
            eventValues.put("title", eventTitle);
            eventValues.put("eventLocation", eventLocation);
            eventValues.put("description", eventDescription);
            eventValues.put("exrule", eventExRule);
            eventValues.put("sync_dirty", syncDirty);
            eventValues.put("duration", duration);
            eventValues.put("dtstart", dtStartTimeValue);
            eventValues.put("dtend", dtEndTimeValue);
            eventValues.put("busy_status", busyStatus);
            eventValues.put("sensitivity", sensitivity);
            eventValues.put("categories_index", categories);

            setTitle(R.string.event_edit);

            // A folder row of -1 hides attendees; otherwise they stay visible only when the
            // folder's folder_type is 8.
            if (folderRowId == -1) {
                attendeeManager.hideAttendees();
            } else {
                final Uri uri = ContentUris.withAppendedId(EasCalendarFolders.CONTENT_URI, folderRowId);
                Cursor calendarCursor = contentResolver.query(uri,
                        new String[]{"folder_type"},
                        null, null, null);
                if (calendarCursor != null) {
                    try {
                        if (calendarCursor.moveToFirst()) {
                            final int itemType = calendarCursor.getInt(0);
                            if (itemType != 8) {
                                attendeeManager.hideAttendees();
                            }
                        }
                    } finally {
                        calendarCursor.close();
                    }
                }
            }
        } else {

            // New event: the all-day flag comes from the intent, the folder query fills the
            // calendar spinner, and repeats start hidden. A duplicate also has no cursor, but its
            // setup already ran above, so the mode test skips it.
            if (modifyMode != 4) {
                allDay = intent.getBooleanExtra("allDay", false);
                eventValues.put("allday", allDay);

                calendarsQueryHandler = new CalendarsQueryHandler(this, getContentResolver());
                calendarsQueryHandler.startQuery(0, null, EasCalendarFolders.CONTENT_URI, calendarProjectionValues, null, null,
                        "folder_type ASC, display_name COLLATE LOCALIZED ASC");
                setTitle(R.string.event_create);
                hideRepeats();
            }
        }
        // Also starts the conflict check for the initial range.
        setStartEndTimes(begin, end, allDay);
        // The first displayed times, compared in onKeyDown to tell whether the user moved the
        // event.
        eventValues.put("INIT_BEGIN", startTime.toMillis(true));
        eventValues.put("INIT_END", endTime.toMillis(true));

        // Default end of repeat: the first day of the month two months after the start, at 00:00
        // UTC; a start in November becomes January 1 of the next year because normalize carries
        // the month overflow.
        untilTime = new Time(startTime);
        untilTime.timezone = "UTC";
        untilTime.month += 2;
        untilTime.monthDay = 1;
        untilTime.hour = 0;
        untilTime.minute = 0;
        untilTime.second = 0;
        untilTime.normalize(true);

        // Listeners are attached before the check state is applied, so the all-day listener sees
        // the change when setChecked alters the state.
        allDayCheckBox.setOnCheckedChangeListener(new AllDayCheckListener(this));
        calendarsSpinner.setOnItemSelectedListener(new CalendarSelectedListener(this));

        untilCheckBox.setOnCheckedChangeListener(new UntilCheckListener(this));
        repeatsSpinner.setOnItemSelectedListener(new RepeatSelectedListener(this));
        if (allDay) {
            allDayCheckBox.setChecked(true);
        } else {
            allDayCheckBox.setChecked(false);
        }

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        discardButton = (Button) findViewById(R.id.discard);
        discardButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);

        // With no categories the button reads "none"; otherwise it shows the names decoded from
        // the stored categories string.
        if (TextUtils.isEmpty(categories)) {
            categoryButton.setText(R.string.none);
        } else {
            categoryButton.setText(UiUtils.getCategoryNames(this, categories, false));
        }

        Resources r = getResources();

        // Load the presets for the minute values
        String[] strMinutes = r.getStringArray(R.array.reminder_minutes_values);
        int len = strMinutes.length;
        ArrayList<Integer> list = new ArrayList<Integer>(len);
        for (int i = 0; i < len; i++) {
            list.add(Integer.parseInt(strMinutes[i]));
        }
        reminderMinutes = list;

        // Load the labels for the spinner
        String[] labels = r.getStringArray(R.array.reminder_minutes_labels);
        reminderLabels = new ArrayList<String>(Arrays.asList(labels));

        // Load the default reminder settings
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference is stored as text, so "10" means 10 minutes and is parsed.
        defaultReminder = Integer.parseInt(prefs.getString("preferences_default_reminder", "10"));
        // A new event gets a row with the default reminder. Existing and duplicated events first
        // add their stored minutes to the presets when missing; for -1 nothing is inserted and
        // indexOfMinutes falls back to position 0 if -1 is not a preset.
        if (eventCursor == null && modifyMode != 4) {
            addReminderRow(this, reminderViews, reminderMinutes, reminderLabels, defaultReminder);
        } else {
            if (reminderMinutesValue != -1) {
                insertReminderOption(this, reminderMinutes, reminderLabels, reminderMinutesValue);
            }
            addReminderRow(this, reminderViews, reminderMinutes, reminderLabels, reminderMinutesValue);
        }
        updateReminderVisibility();
        // Hands the event cursor, which may be null for new events, to the base class.
        super.observeCursor(eventCursor);

        if (eventUri != null) {
            // In mode 1 attendees and sensitivity are hidden, which also makes
            // getSensitivityFromSpinner return -1 so the exception keeps the series' sensitivity.
            if (modifyMode == 1) {
                attendeeManager.hideAttendees();
                hideSensitivityViews();
            } else {
                attendeeManager.loadRecipients(eventUri.getLastPathSegment());
            }
        }

        // An event made from a mail message loads that message by id; EventBodyQueryHandler
        // receives the subject, addresses and body columns.
        if (isMakeEvent) {
            messageQueryHandler = new EventBodyQueryHandler(this, getContentResolver());
            final String[] MESSAGE_PROJECTION = new String[]{
                    "_id", "folder_type", "display_from", "display_to",
                    "to_message", "from_message", "cc", "bcc", "subject",
                    "date_received", "importance", "flag_status", "body"
            };

            makeEventMailId = intent.getLongExtra("make_event_mail_id", -1);
            if (makeEventMailId != -1) {
                Uri messageUri = ContentUris.withAppendedId(MessageColumns.contentUri, makeEventMailId);
                messageQueryHandler.startQuery(0, null, messageUri, MESSAGE_PROJECTION, null, null, null);
            }
        }
    }

    /**
     * Hiding the spinner makes getSensitivityFromSpinner return -1, so buildEventValues leaves
     * sensitivity out of the saved values.
     */
    private void hideSensitivityViews() {
        findViewById(R.id.sensitivity_spliter).setVisibility(View.GONE);
        findViewById(R.id.sensitivity_container).setVisibility(View.GONE);
        sensitivitySpinner.setVisibility(View.GONE);
    }

    /**
     * Sets the edited times from instants; a value of 0 leaves that Time untouched so onResume can
     * supply a default. For all-day events the instant is read as UTC and the fields then
     * relabeled with the local zone, keeping the calendar day: midnight UTC viewed at UTC-5 would
     * otherwise show 19:00 of the previous day, but here it shows 00:00 of the same day.
     */
    private void setStartEndTimes(long begin, long end, boolean allDay) {
        if (begin != 0) {
            if (allDay) {
                final String localTimezone = startTime.timezone;
                startTime.timezone = Time.TIMEZONE_UTC;
                startTime.set(begin);
                startTime.timezone = localTimezone;
                startTime.normalize(true);
            } else {
                startTime.set(begin);
            }
        }
        if (end != 0) {
            if (allDay) {
                final String localTimezone = startTime.timezone;
                endTime.timezone = Time.TIMEZONE_UTC;
                endTime.set(end);
                endTime.timezone = localTimezone;
                endTime.normalize(true);
            } else {
                endTime.set(end);
            }
        }

        // Seconds are dropped so both times fall on whole minutes before normalizing.
        startTime.second = 0;
        endTime.second = 0;

        startTime.normalize(true);
        endTime.normalize(true);


        // The task gets copies, so later edits to startTime and endTime do not change the range it
        // is checking.
        Time startClone = new Time(startTime);
        Time endClone = new Time(endTime);
        startInstancesTask(startClone, endClone);
    }


    /**
     * cancel(true) may interrupt the running task; the reference is cleared in every case so a new
     * task can start.
     */
    private void cancelInstancesTask() {
        if (instancesTask != null && instancesTask.getStatus() != AsyncTask.Status.FINISHED) {
            instancesTask.cancel(true);
        }
        instancesTask = null;
    }

    /**
     * Cancels any earlier check first, so at most one conflict task runs at a time.
     */
    private void startInstancesTask(Time begin, Time end) {
        cancelInstancesTask();
        instancesTask = new ConflictCheckTask(this);
        instancesTask.execute(new Time[]{begin, end});
    }

    /**
     * Concatenates the exception_start_time of every exception of the given event, each followed
     * by a comma, for example "A,B,"; returns an empty string when there are none or the query
     * returns null.
     */
    public static String getExceptionStartTimes(long eventId, ContentResolver contentResolver) {
        String times = "";

        Cursor cursor = null;
        try {
            String where = "event_id = " + eventId;

            cursor = contentResolver.query(EasExceptions.exceptions, new String[]{
                    "exception_start_time"
            }, where, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String eventStartTimeValue = cursor.getString(0);
                    eventStartTimeValue = eventStartTimeValue + ",";

                    times = times.concat(eventStartTimeValue);

                } while (cursor.moveToNext());
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return times;
    }

    /**
     * Parses iCalendar-style time text with Time.parse and returns the instant using the parsed
     * DST flag; Time.parse throws TimeFormatException on text it cannot read.
     */
    private long parseTimeToMillis(String timeString) {
        Time time = new Time();
        time.parse(timeString);

        return time.toMillis(false);
    }

    private boolean isZero(int v) {
        return v == 0;
    }

    /**
     * Reads exception_start_time of the exception row identified by the exceptionId field; returns
     * null when that row is not found.
     */
    private String getExceptionStartTime(long observe) {
        Cursor cursor = null;
        try {
            Uri uri = ContentUris.withAppendedId(EasExceptions.exceptions, exceptionId);
            cursor = getContentResolver().query(uri, new String[]{
                    "exception_start_time"
            }, null, null, null);

            if (!cursor.moveToFirst()) {
                return null;
            }

            String createTime = cursor.getString(0);
            return createTime;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    @Override
    public void onPause() {
        // Stops the conflict check and the attendee search receiver, which onResume registers
        // again.
        cancelInstancesTask();
        if (attendeeManager != null) {
            attendeeManager.unregisterSearchReceiver();
        }
        super.onPause();
    }

    /**
     * Shows the view's current text when it has any, else the default, else an empty string, so a
     * resume after editing keeps what the user typed.
     */
    void setTextOrDefault(TextView view, String defaultString, String value) {
        if (TextUtils.isEmpty(value)) {
            if (defaultString == null) {
                view.setText("");
            } else {
                view.setText(defaultString);
            }
        } else {
            view.setText(value);
        }
    }

    @Override
    protected void onResume() {
        // Both spinners report -1 while hidden or before an adapter is set, as on the first
        // resume, so the stored busy status and sensitivity are used in that case.
        super.onResume();

        int busyStatus = getBusyStatusFromSpinner();
        int sensitivity = getSensitivityFromSpinner();

        // Duplicate path: fields are filled from the copied event unless the user already typed
        // something.
        if (modifyMode == 4) {
            String locationTxt = locationView.getText().toString();
            String descriptionTxt = descriptionView.getText().toString();
            String titleTxt = titleEdit.getText().toString();

            titleEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            locationView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            descriptionView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            // A real spinner value wins and is written back into the field, so the next resume
            // rebuilds the spinner at the same choice.
            if (busyStatus == -1) {
                busyStatus = this.busyStatus;
            } else {
                busyStatus = getBusyStatusFromSpinner();
                this.busyStatus = busyStatus;
            }

            if (sensitivity == -1) {
                sensitivity = this.sensitivity;
            } else {
                sensitivity = getSensitivityFromSpinner();
                this.sensitivity = sensitivity;
            }

            setTextOrDefault(titleEdit, eventTitle, titleTxt);
            int pos = titleEdit.length();
            titleEdit.setSelection(pos);
            titleEdit.requestFocus();
            setTextOrDefault(locationView, eventLocation, locationTxt);

            setTextOrDefault(descriptionView, eventDescription, descriptionTxt);

        } else if (eventCursor != null) {
            eventCursor.moveToFirst();
            // Modes other than 0 and 2 edit a single occurrence, so the repeat choice is disabled
            // and hidden.
            if (modifyMode != 2 && modifyMode != 0) {
                repeatsSpinner.setEnabled(false);
                hideRepeats();
            }

            // The rule is parsed before setupRepeatSpinner, which reads recurrence.frequency to
            // pick the selected entry.
            if (!TextUtils.isEmpty(rrule)) {
                recurrence.parse(rrule);
            }

            String locationTxt = locationView.getText().toString();
            String descriptionTxt = descriptionView.getText().toString();
            String titleTxt = titleEdit.getText().toString();

            titleEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            locationView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            descriptionView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

            setTextOrDefault(titleEdit, eventTitle, titleTxt);
            int pos = titleEdit.length();
            titleEdit.setSelection(pos);
            titleEdit.requestFocus();
            setTextOrDefault(locationView, eventLocation, locationTxt);

            setTextOrDefault(descriptionView, eventDescription, descriptionTxt);

            if (busyStatus == -1) {
                busyStatus = this.busyStatus;
            } else {
                busyStatus = getBusyStatusFromSpinner();
                this.busyStatus = busyStatus;
            }

            if (sensitivity == -1) {
                sensitivity = this.sensitivity;
            } else {
                sensitivity = getSensitivityFromSpinner();
                this.sensitivity = sensitivity;
            }

            // The calendar of an existing event cannot be changed here, so the calendar chooser is
            // hidden.
            findViewById(R.id.calendar_group).setVisibility(View.GONE);

        } else {
            // Both times still at the epoch means no times were given: the start rounds up to the
            // next half or full hour and lasts one hour, so 10:17 gives 10:30 to 11:30, 10:45
            // gives 11:00 to 12:00, and exactly 10:00 gives 11:00 because minute 0 takes the else
            // branch.
            if (Time.isEpoch(startTime) && Time.isEpoch(endTime)) {
                // Start and end time haven't been set yet: start at the next
                // half or full hour and end one hour later.

                startTime.setToNow();
                startTime.second = 0;

                long startMillis;
                int minute = startTime.minute;
                if (minute > 0 && minute <= 30) {
                    startTime.minute = 30;
                } else {
                    startTime.minute = 0;
                    startTime.hour += 1;
                }
                startMillis = startTime.normalize(true);
                endTime.set(startMillis + DateUtils.HOUR_IN_MILLIS);

                if (busyStatus == -1) {
                    busyStatus = this.busyStatus;
                }

            } else {
                // Default to show a reminder for the given event

                if (defaultReminder != -1) {
                    addReminderRow(this, reminderViews, reminderMinutes,
                            reminderLabels, defaultReminder);
                }
                if (busyStatus == -1) {
                    busyStatus = this.busyStatus;
                }

            }
        }

        updateReminderVisibility();
        setupShowtimeSpinner(busyStatus);
        setupSensitivitySpinner(sensitivity);

        setDateTimeClickListeners();

        // The spinner has no adapter on the first resume, so its rule is null and the stored rule
        // is used; on later resumes the user's choice wins.
        String rrule = buildRecurrenceString();
        if (TextUtils.isEmpty(rrule)) {
            rrule = this.rrule;
        }

        setupRepeatSpinner(rrule);

        setupUntilButton();

        if (attendeeManager != null) {
            attendeeManager.registerSearchReceiver();
        }
    }

    /**
     * Both buttons show the instants from toMillis(false), which honors each Time's DST flag.
     */
    void updateDateTimeButtons() {
        long start = startTime.toMillis(false);
        long end = endTime.toMillis(false);

        setDateText(startDateButton, start);
        setDateText(endDateButton, end);

        setTimeText(startTimeButton, start);
        setTimeText(endTimeButton, end);
    }

    private void hideRepeats() {
        findViewById(R.id.repeats_container).setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group 1 shows and group 2 hides the repeat section; neither is offered in mode 1.
        if (modifyMode != 1) {
            menu.add(1, 1, 0, R.string.edit_event_show_extra_options).setIcon(R.drawable.ic_menu_show_extra_option);
            menu.add(2, 2, 0, R.string.edit_event_hide_extra_options).setIcon(R.drawable.ic_menu_hide_extra_option);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only the action that changes the current state of the repeat section is shown.
        if (repeatsContainer.getVisibility() == View.VISIBLE) {
            menu.setGroupVisible(1, false);
            menu.setGroupVisible(2, true);
        } else {
            menu.setGroupVisible(1, true);
            menu.setGroupVisible(2, false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case 1:
                repeatsContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                repeatsContainer.setVisibility(View.GONE);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The click listeners receive the live Time objects, and the buttons are refreshed first so
     * they show the current values.
     */
    private void setDateTimeClickListeners() {
        updateDateTimeButtons();
        startDateButton.setOnClickListener(new DateClickListener(this, startTime));
        endDateButton.setOnClickListener(new DateClickListener(this, endTime));
        startTimeButton.setOnClickListener(new TimeClickListener(this, startTime));
        endTimeButton.setOnClickListener(new TimeClickListener(this, endTime));
    }

    /**
     * With an event zone, untilTime is moved to the calendar date its instant falls on in that
     * zone and reset to midnight; the button then shows that date and the listener edits the same
     * Time.
     */
    private void setupUntilButton() {
        long untilTimeValue = untilTime.toMillis(true);
        if (eventTimeZone != null) {
            Calendar untilCalendar = Calendar.getInstance(eventTimeZone);
            untilCalendar.setTimeInMillis(untilTime.normalize(true));
            untilTime.year = untilCalendar.get(Calendar.YEAR);
            untilTime.month = untilCalendar.get(Calendar.MONTH);
            untilTime.monthDay = untilCalendar.get(Calendar.DAY_OF_MONTH);
            untilTime.hour = 0;
            untilTime.minute = 0;
            untilTime.second = 0;
            untilTimeValue = untilTime.normalize(true);
        }

        setUntilText(untilTimeValue);
        untilButton.setOnClickListener(new UntilClickListener(this, untilTime));
    }

    /**
     * FORMAT_UTC makes the label show the UTC calendar date, matching untilTime's UTC zone so
     * midnight is not shifted to another day.
     */
    void setUntilText(long untilTimeValue) {
        String endString = DateUtils.formatDateRange(this, untilTimeValue,
                untilTimeValue, DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_UTC);
        untilButton.setText(endString);
    }

    // Set up the repeats spinner for default values and existing events
    private void setupRepeatSpinner(String rrule) {
        // The label list and repeatValuesList are built in the same order, so a spinner position
        // maps to its repeat code.
        Time startTimeValue = startTime;
        Resources resources = getResources();
        boolean customValue = isCustomRecurrenceSelected();

        ArrayList labels = new ArrayList<String>(0);
        ArrayList eventListValues = new ArrayList<Integer>(0);

        labels.add(resources.getString(R.string.does_not_repeat));
        eventListValues.add(0);

        labels.add(resources.getString(R.string.daily));
        eventListValues.add(1);

        labels.add(resources.getString(R.string.every_weekday));
        eventListValues.add(2);

        labels.add(resources.getString(R.string.monthly_on_day));
        eventListValues.add(5);

        long startTimeValueMillis = startTimeValue.toMillis(false);
        StringBuilder dateLabel = new StringBuilder();
        // The yearly label carries the start date, formatted in 24-hour style when the device uses
        // it.
        dateLabel.append(String.format(resources.getString(R.string.yearly),
                DateUtils.formatDateRange(this, startTimeValueMillis,
                        startTimeValueMillis,
                        DateFormat.is24HourFormat(this) ? DateUtils.FORMAT_24HOUR
                                : 0)));

        labels.add(dateLabel.toString());
        eventListValues.add(6);

        // The custom entry is added only when the current rule does not fit a preset.
        if (customValue) {
            labels.add(resources.getString(R.string.custom));
            eventListValues.add(7);
        }

        this.repeatValuesList = eventListValues;
        // Defaults to "does not repeat", used for a null rule or an unmatched frequency.
        int selection = eventListValues.indexOf(0);

        if (rrule != null) {
            if (customValue) {
                selection = eventListValues.indexOf(7);
            } else {
                // Frequency 4 maps to daily, 5 to the weekday entry, 6 to monthly and 7 to yearly.
                switch (recurrence.frequency) {
                    case 4:
                        selection = eventListValues.indexOf(1);
                        break;
                    case 5:
                        selection = eventListValues.indexOf(2);
                        break;
                    case 6:
                        if (recurrence.isMonthlyWeekday()) {
                            selection = eventListValues.indexOf(4);
                        } else {
                            selection = eventListValues.indexOf(5);
                        }
                        break;
                    case 7:
                        selection = eventListValues.indexOf(6);
                        break;
                    default:
                        break;
                }
            }
        }

        if (!TextUtils.isEmpty(rrule)) {
            // A rule with UNTIL loads that date into untilTime and enables the until controls.
            if (!TextUtils.isEmpty(recurrence.until)) {
                untilTime.parse(recurrence.until);
                untilCheckBox.setChecked(true);
                untilButton.setEnabled(true);
            } else if (recurrence.count != 0) {
                // pre-compute the UNTIL date when COUNT is specified,
                // expanding from the event's first start
                RecurrenceRequest request = new RecurrenceRequest(rrule, null, null, null);
                RecurrenceExpander expander = new RecurrenceExpander();
                String tzString = eventValues.getAsString("timezone");
                TimeZone timezone = new TimeZoneConverter2(tzString).getTimeZone();
                Time firstInstance = toTimeFromMillis(timezone, dtStartMillis);
                try {
                    long nextOccurrence = expander.nextOccurrence(firstInstance, request, timezone);
                    // The expander reports -1 when it finds no occurrence, and untilTime is then
                    // left as it was.
                    if (nextOccurrence != -1) {
                        untilTime.set(nextOccurrence);
                    }
                } catch (DurationParseException e) {
                    e.printStackTrace();
                }
                untilCheckBox.setChecked(true);
                untilButton.setEnabled(true);
            } else {
                // A rule without UNTIL or COUNT repeats without end, so the until controls are
                // off.
                untilCheckBox.setChecked(false);
                untilButton.setEnabled(false);
            }
        } else {
            untilCheckBox.setChecked(false);
            untilButton.setEnabled(false);
        }

        ArrayAdapter adapter = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        repeatsSpinner.setAdapter(adapter);
        repeatsSpinner.setSelection(selection);
    }

    // apply the until date, if checked, to the recurrence rule
    private void updateCustomRecurrence() {
        if (untilCheckBox.isChecked()) {
            boolean allDayBoolean = allDayCheckBox.isChecked();
            Time timeStartClone = new Time(startTime);
            if (allDayBoolean) {
                timeStartClone.hour = 0;
                timeStartClone.minute = 0;
                timeStartClone.second = 0;
                timeStartClone.normalize(true);
            }

            Time untilClone = new Time(untilTime);
            untilClone.hour = timeStartClone.hour;
            untilClone.minute = timeStartClone.minute;
            untilClone.second = 0;

            Calendar calendar;
            if (eventTimeZone != null && modifyMode != 2) {
                calendar = Calendar.getInstance(eventTimeZone);
            } else {
                calendar = Calendar.getInstance();
            }

            calendar.set(Calendar.YEAR, untilClone.year);
            calendar.set(Calendar.MONTH, untilClone.month);
            calendar.set(Calendar.DAY_OF_MONTH, untilClone.monthDay);
            calendar.set(Calendar.HOUR_OF_DAY, untilClone.hour);
            calendar.set(Calendar.MINUTE, untilClone.minute);
            calendar.set(Calendar.SECOND, untilClone.second);

            Calendar utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            utcCalendar.setTimeInMillis(calendar.getTimeInMillis());
            String dateStr = String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ",
                    utcCalendar.get(Calendar.YEAR), utcCalendar.get(Calendar.MONTH) + 1,
                    utcCalendar.get(Calendar.DAY_OF_MONTH),
                    utcCalendar.get(Calendar.HOUR_OF_DAY),
                    utcCalendar.get(Calendar.MINUTE),
                    utcCalendar.get(Calendar.SECOND));
            recurrence.until = dateStr;
            recurrence.count = 0;
        } else {
            recurrence.until = null;
            recurrence.count = 0;
        }
    }

    // Clears the reminder items from the view
    static void clearReminderViews(Activity activity, ArrayList<LinearLayout> reminderViews) {
        // Empties the reminder container and the tracking list together, keeping them in step.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.reminder_items_container);
        layout.removeAllViews();
        reminderViews.clear();
    }

    // Sets up a reminder item
    static void bindReminderSpinner(Activity activity, LinearLayout view, int minutes, ArrayList reminderMinutes, ArrayList reminderEvent) {
        // Points the row's spinner at the labels and selects the position of the given minutes, or
        // position 0 if they are not among the values.
        Spinner spinner = (Spinner) view.findViewById(R.id.reminder_value);

        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item,
                reminderEvent);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int position = indexOfMinutes(reminderMinutes, minutes);
        spinner.setSelection(position);
    }

    // Adds a reminder item to the end of the linear layout and sets the
    // spinner's position to the given minutes. Only one reminder item is
    // allowed; if it already exists, nothing is added.
    // Returns the spinner view that was added, or null.
    static Spinner addReminderRow(Activity activity, ArrayList<LinearLayout> reminderViews,
                                  ArrayList reminderMinutes, ArrayList
                                          reminderLabels, int minutes) {
        // A second row is refused, which callers rely on by reading get(0).
        if (reminderViews.size() >= 1) {
            return null;
        }

        LayoutInflater layoutInflater =
                activity.getLayoutInflater();
        // The row is inflated without a parent and then added, so it appears after any existing
        // rows.
        LinearLayout parent = (LinearLayout) activity.findViewById(R.id.reminder_items_container);
        LinearLayout reminderItem =
                (LinearLayout) layoutInflater.inflate(R.layout.edit_reminder_item, null);
        parent.addView(reminderItem);

        Spinner spinner = (Spinner) reminderItem.findViewById(R.id.reminder_value);
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item,
                reminderLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        int position = indexOfMinutes(reminderMinutes, minutes);
        spinner.setSelection(position);

        reminderViews.add(reminderItem);
        return spinner;
    }

    // Finds the given 'minutes' in the 'reminderMinutes' list; if missing, inserts it
    // in ascending order together with its label in 'reminderLabels'.
    static void insertReminderOption(Context context, ArrayList reminderMinutes, ArrayList
            reminderLabels, int minutes) {
        int index = reminderMinutes.indexOf(minutes);
        if (index == -1) {
            String st = formatReminderMinutes(context, minutes, false);
            int location = reminderMinutes.size();
            for (int i = 0; i < location; i++) {
                if (minutes < (Integer) reminderMinutes.get(i)) {
                    reminderMinutes.add(i, minutes);
                    reminderLabels.add(i, st);
                    return;
                }
            }
            reminderMinutes.add(minutes);
            reminderLabels.add(location, st);
        }
    }

    // Finds the index of the given "minutes" in the "values" list.
    // Returns 0 if it isn't found.
    private static int indexOfMinutes(ArrayList values, int minutes) {
        int index = values.indexOf(minutes);
        if (index == -1) {
            Log.e("Cal", "Cannot find minutes (" + minutes + ") in list");
            index = 0;
        }
        return index;
    }

    // Format a minute integer into a String according to a format
    static String formatReminderMinutes(Context context, int minutes, boolean isSingle) {
        String st;
        Resources resources = context.getResources();

        if ((minutes == 0) || ((minutes % 60) != 0)) {
            // FOR 0, or not an even # of hours
            int resid = isSingle ? R.plurals.Nmins : R.plurals.Nminutes;
            st = String.format(resources.getQuantityString(resid, minutes), minutes);
        } else if ((minutes % (24 * 60)) != 0) {
            // For an even # of hours
            int hours = minutes / 60;
            st = String.format(resources.getQuantityString(R.plurals.Nhours, hours), hours);
        } else {
            // For an even # of days
            int days = minutes / (24 * 60);
            st = String.format(resources.getQuantityString(R.plurals.Ndays, days), days);
        }
        return st;
    }

    /**
     * Spinner positions 0 to 3 map to sensitivity values 0 to 3; an unknown value leaves the
     * adapter's default selection.
     */
    private void setupSensitivitySpinner(int incomingSensitivity) {

        String[] labels = getResources().getStringArray(R.array.task_sensitivity);
        ArrayList<Integer> eventListValues = new ArrayList<Integer>(0);

        eventListValues.add(0);
        eventListValues.add(1);
        eventListValues.add(2);
        eventListValues.add(3);
        int i = eventListValues.indexOf(incomingSensitivity);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sensitivitySpinner.setAdapter(adapter);

        if (i != -1) {
            sensitivitySpinner.setSelection(i);
        }
    }

    /**
     * Positions 0 to 3 map to busy status values 0 to 3; an unknown value leaves the default
     * selection.
     */
    private void setupShowtimeSpinner(int busy) {

        String[] labels = getResources().getStringArray(R.array.showtime_as_values);
        ArrayList eventListValues = new ArrayList<Integer>(0);
        eventListValues.add(0);
        eventListValues.add(1);
        eventListValues.add(2);
        eventListValues.add(3);
        int i = eventListValues.indexOf(busy);

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        showtimeSpinner.setAdapter(adapter);

        if (i != -1) {
            showtimeSpinner.setSelection(i);
        }

    }

    // Show/hide the "Remove reminder" button and the separator, depending on
    // whether there are any reminder items.
    private void updateReminderVisibility() {
        // An empty reminder list hides both the separator and the reminder section.
        if (reminderViews.size() == 0) {
            remindersSeparator.setVisibility(View.GONE);
            remindersContainer.setVisibility(View.GONE);
        } else {
            remindersSeparator.setVisibility(View.VISIBLE);
            remindersContainer.setVisibility(View.VISIBLE);

        }

        // In mode 1 the reminder spinner is disabled when there is no reminder to change: for a
        // series occurrence when the event has none, for an exception when the series' reminder is
        // -1.
        if (modifyMode == 1 && !reminderViews.isEmpty()) {
            //without a reminder set for the event, the reminder cannot be changed here
            if (originalEventId == 0 && reminderMinutesValue == -1) {
                LinearLayout viewItem = reminderViews.get(0);
                viewItem.findViewById(R.id.reminder_value).setEnabled(false);
            } else if (originalEventId != 0 && reminderId == -1) {
                LinearLayout viewItem = reminderViews.get(0);
                viewItem.findViewById(R.id.reminder_value).setEnabled(false);
            }
        }

        // Categories cannot be edited in mode 1, so their row is hidden there and shown in every
        // other mode.
        if (modifyMode == 1) {
            categoryContainer.setVisibility(View.GONE);
        } else {
            categoryContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns -1 when the spinner is hidden, has no selection or points past the four values,
     * telling callers to keep the stored busy status.
     */
    private int getBusyStatusFromSpinner() {
        if (showtimeSpinner.getVisibility() == View.GONE) {
            return -1;
        }

        int index = showtimeSpinner.getSelectedItemPosition();
        if (index < 0 || index >= 4) {
            return -1;
        }

        ArrayList busyStatusValues = new ArrayList<Integer>(0);
        busyStatusValues.add(0);
        busyStatusValues.add(1);
        busyStatusValues.add(2);
        busyStatusValues.add(3);
        int busyStatus = (Integer) busyStatusValues.get(index);
        return busyStatus;
    }

    /**
     * Same rules as getBusyStatusFromSpinner, returning -1 when hidden, with no selection or out
     * of range.
     */
    private int getSensitivityFromSpinner() {
        if (sensitivitySpinner.getVisibility() == View.GONE) {
            return -1;
        }

        int index = sensitivitySpinner.getSelectedItemPosition();
        if (index < 0 || index >= 4) {
            return -1;
        }

        ArrayList sensitivityValues = new ArrayList<Integer>(0);

        sensitivityValues.add(0);
        sensitivityValues.add(1);
        sensitivityValues.add(2);
        sensitivityValues.add(3);
        int busyStatus = (Integer) sensitivityValues.get(index);
        return busyStatus;
    }


    /**
     * Shows weekday, abbreviated month, day and year for the instant.
     */
    private void setDateText(TextView textView, long start) {
        String date = DateUtils.formatDateRange(this, start, start, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_ABBREV_MONTH
                | DateUtils.FORMAT_ABBREV_WEEKDAY);
        textView.setText(date);
    }

    /**
     * Shows the time of day, in 24-hour form when the device uses it.
     */
    private void setTimeText(TextView textView, long start) {
        String time = DateUtils.formatDateRange(this, start, start,
                DateFormat.is24HourFormat(this) ? DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR
                        : DateUtils.FORMAT_SHOW_TIME);
        textView.setText(time);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on an existing event or a non-empty new one compares the form with eventValues;
        // with no change the key acts normally, and with changes the event is saved first.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Repeats of a held key bypass the save logic.
                if (event != null && event.getRepeatCount() != 0) {
                    return super.onKeyDown(keyCode, event);
                }
                if (eventUri != null || !isEventEmpty()) {
                    if (eventUri != null) {
                        String locationValue = locationView.getText().toString();
                        String titleValue = titleEdit.getText().toString();
                        String descriptionValue = descriptionView.getText().toString();
                        String rrule = buildRecurrenceString();

                        String categoryStrValue = categories;
                        if (categoryStrValue == null) {
                            categoryStrValue = "";
                        }

                        int busyStatus = getBusyStatusFromSpinner();
                        int sensitivity = getSensitivityFromSpinner();
                        // Line breaks are changed to CRLF the same way buildEventValues saves
                        // them, so an unchanged description compares equal.
                        descriptionValue = descriptionValue.replace("\n", "\r\n");
                        boolean allDayBoolean = allDayCheckBox.isChecked();
                        Time startTimeClone = new Time(startTime);
                        Time endTimeClone = new Time(endTime);

                        // All-day times are compared as midnight of the start day and midnight
                        // after the end day.
                        if (allDayBoolean) {
                            startTimeClone.hour = 0;
                            startTimeClone.minute = 0;
                            startTimeClone.second = 0;
                            startTimeClone.normalize(true);
                            endTimeClone.hour = 0;
                            endTimeClone.minute = 0;
                            endTimeClone.second = 0;
                            endTimeClone.monthDay++;
                            endTimeClone.normalize(true);
                        }


                        long startMillisTime = startTimeClone.toMillis(true);
                        long endMillisTime = endTimeClone.toMillis(true);
                        long originEventBegin = eventValues.getAsLong("INIT_BEGIN");
                        long originEndTime = eventValues.getAsLong("INIT_END");

                        // Reads the one reminder row, which must exist.
                        int reminderMinutesValue = (Integer) collectReminderMinutes(reminderViews, reminderMinutes).get(0);

                        String eventDescription = eventValues.getAsString("description");
                        String eventTitle = eventValues.getAsString("title");
                        String eventLocation = eventValues.getAsString("eventLocation");
                        String eventCategory = eventValues.getAsString("categories_index");
                        int eventReminder = eventValues.getAsInteger("reminder");
                        boolean allDay = eventValues.getAsBoolean("allday");
                        ContentResolver contentResolver = getContentResolver();
                        int eventBST = eventValues.getAsInteger("busy_status");
                        int eventSen = eventValues.getAsInteger("sensitivity");

                        boolean attendeeChanged = false;
                        if (modifyMode != 1) {
                            // Attendee changes count only in modes that show attendees.
                            attendeeChanged = attendeeManager.hasAttendeeChanges(contentResolver, getTargetEventId());
                        }


                        if (eventTitle == null) {
                            eventTitle = "";
                        }
                        if (eventLocation == null) {
                            eventLocation = "";
                        }
                        if (eventCategory == null) {
                            eventCategory = "";
                        }

                        // Every field is compared; a sensitivity of -1 from a hidden spinner
                        // counts as unchanged.
                        if ((eventDescription == null ? "" : eventDescription).equals(descriptionValue) &&
                                eventTitle.equals(titleValue) && eventLocation.equals(locationValue)
                                && eventCategory.equals(categoryStrValue)
                                && reminderMinutesValue == eventReminder && startMillisTime == originEventBegin &&
                                endMillisTime == originEndTime && allDayBoolean == allDay && !attendeeChanged && eventBST == busyStatus && (sensitivity == -1 || eventSen == sensitivity)) {
                            if (TextUtils.equals(rrule, this.rrule)) {
                                return super.onKeyDown(keyCode, event);
                            } else {
                                // With a different rule in mode 1 the rule was never editable, so
                                // back leaves without saving.
                                if (modifyMode == 1) {
                                    return super.onKeyDown(keyCode, event);
                                }
                            }
                        }
                    }
                    // A failed save consumes the key so the editor stays open with its dialog.
                    if (!saveEvent()) {
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Checks the form and writes it; returns true after the write, and false while an error or
     * choice dialog is shown. Checks run in order: attendee addresses, start after end, and for
     * modes other than 1 an until date before the start. Then the write follows one path: insert
     * for a new event, plain update for an event that had no rule, exception save in mode 1, or a
     * series update in mode 2 that may first ask whether to change one occurrence or all.
     */
    final boolean saveEvent() {

        if (!attendeeManager.validateRecipients()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.invalid_address)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(R.string.enter_valid_address)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
            return false;
        }

        final ContentResolver resolver = getContentResolver();
        final ContentValues values = buildEventValues();
        Uri eventItemUri = eventUri;
        // Adds the dt_stamp value before any write path uses these values.
        EasCalendars.putDtStamp(values);

        String timezone = values.getAsString("timezone");
        TimeZone eventTimeZone = new TimeZoneConverter2(timezone).getTimeZone();
        TimeZone deviceTimeZone = TimeZone.getDefault();
        if (values.containsKey("start_time_millis") &&
                values.containsKey("end_time_millis")) {
            long dtStartValue = values.getAsLong("start_time_millis");
            long dtEndValue = values.getAsLong("end_time_millis");
            if (dtStartValue > dtEndValue) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.calendars);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setMessage(R.string.dialog_edit_message_range_error);
                builder.setPositiveButton(android.R.string.ok, new RangeErrorOkListener(this));
                builder.setCancelable(true);
                builder.show();
                return false;
            }

            long utcTime = untilTime.toMillis(true);
            if (modifyMode != 1) {
                // The until check applies only when the until box is checked; -1 is what
                // Time.toMillis returns when it cannot convert, and that case is let through.
                if (untilCheckBox.isChecked() && dtStartValue > utcTime && utcTime != -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.calendars);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage(R.string.error_recurrence_until_time_over_start_time);
                    builder.setPositiveButton(android.R.string.ok, new UntilErrorOkListener(this));
                    builder.setCancelable(true);
                    builder.show();
                    return false;
                }
            }
        }

        // No row URI means a new event or a duplicate, so after the rule check the values are
        // inserted.
        if (eventItemUri == null) {
            if (validateAndApply(values, eventTimeZone)) {
                eventItemUri = insertEvent(resolver, values);
            } else {
                return false;
            }
        } else if (rrule == null) {
            if (buildRecurrenceString() != null) {
                TimeZoneResolver resolver2 = new TimeZoneResolver();
                String zoneName = resolver2.resolveZoneName(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                TimeZoneConverter2 timeZoneConverter = new TimeZoneConverter2(zoneName);
                eventTimeZone = timeZoneConverter.getTimeZone();
                values.put("timezone", zoneName);
            }
            if (validateAndApply(values, eventTimeZone)) {
                updateRecurrenceValues(values);
                updateEvent(resolver, values, eventItemUri, null);
            } else {
                return false;
            }
        } else {
            // Same handling when the row is not an exception and its loaded snapshot has no rule.
            if (originalEventId == 0 && eventValues.getAsString("rrule") == null) {
                if (buildRecurrenceString() != null) {
                    TimeZoneResolver resolver2 = new TimeZoneResolver();
                    String zoneName = resolver2.resolveZoneName(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                    TimeZoneConverter2 timeZoneConverter = new TimeZoneConverter2(zoneName);
                    eventTimeZone = timeZoneConverter.getTimeZone();
                    values.put("timezone", zoneName);
                }
                if (validateAndApply(values, eventTimeZone)) {
                    updateRecurrenceValues(values);
                    updateEvent(resolver, values, eventItemUri, null);
                } else {
                    return false;
                }
            } else if (modifyMode == 1) {
                long rowId = getTargetEventId();
                long endValue = eventValues.getAsLong("endTime");
                long startValue = eventValues.getAsLong("beginTime");
                String exceptionsString;
                // Without a known exception start, the instance begin is used, formatted as an
                // all-day date in the event zone or as a UTC iCalendar time.
                if (exceptionStartTime == null) {
                    if (isAllDayOriginal()) {
                        exceptionsString = ExceptionTimeFormatter.formatAllDayStart(eventTimeZone, startValue);
                    } else {
                        Time exceptionStartTime = new Time();
                        exceptionStartTime.set(startValue);
                        exceptionStartTime.switchTimezone(Time.TIMEZONE_UTC);
                        exceptionsString = exceptionStartTime.format2445();
                    }
                } else {
                    exceptionsString = exceptionStartTime;
                }
                // Appends to the existing list, so "A,B," plus C gives "A,B,C,".
                exceptionsString = exceptionStartTimes + exceptionsString + ",";

                boolean allDayValue = allDayCheckBox.isChecked();
                Time startTime = new Time(this.startTime);
                Time endTime = new Time(this.endTime);

                // Adjusts the copied start and end for all-day events before the query bounds are
                // taken from them.
                TimeUtils.adjustAllDayRange(allDayValue, startTime, endTime);

                // An occurrence of an all-day series is counted from the start of its day in the
                // event zone.
                if (wasAllDay) {
                    endValue = TimeUtils.startOfDay(eventTimeZone, endValue);
                    startValue = TimeUtils.startOfDay(eventTimeZone, startValue);
                }

                long queryStart;
                long queryEnd;

                if (allDayValue) {
                    queryStart = toUtcMillisFromTime(eventTimeZone, startTime);
                    queryEnd = toUtcMillisFromTime(eventTimeZone, endTime);
                } else {
                    queryStart = startTime.toMillis(true);
                    queryEnd = endTime.toMillis(true);
                }

                // Expands the series from its own start, rule, exception list and duration to find
                // occurrences near the new time.
                OccurrenceCounter counter = new OccurrenceCounter(dtStartMillis, eventTimeZone, this.rrule, exceptionsString, durationString);

                int countedExceptions = countAndUpdateExceptions(resolver, rowId, counter, eventTimeZone);

                int existingOccurrenceCount;
                try {
                    existingOccurrenceCount = counter.countOccurrences(startValue, endValue, queryStart, queryEnd, deviceTimeZone, allDayValue, timezone);
                } catch (DurationParseException e) {
                    e.printStackTrace();
                    existingOccurrenceCount = 0;
                }
                // A non-zero count means the new time meets an existing occurrence, so nothing is
                // saved.
                if (existingOccurrenceCount != 0) {
                    showDuplicateError(); //we already have an exception for that event (or the time has changed)
                    return false;
                }

                eventItemUri = saveExceptionEvent(resolver, values, eventItemUri, rowId, eventTimeZone, countedExceptions);

            } else if (modifyMode == 2) {
                // validateAndApply sets the rrule field from the spinner, so the null test below
                // reads the current selection.
                if (!validateAndApply(values, eventTimeZone)) { //general check
                    return false;
                }
                if (rrule == null) {
                    // The user chose "does not repeat" for a repeating event, so they must pick
                    // between this occurrence and the series.
                    showModifyChoiceDialog(modifySingleHandler);
                    return false;
                } else { //build rrule and apply
                    // True when the timing changed and both the old and new rules exist; the
                    // series start may also have been shifted in values.
                    boolean isValidRRule = updateRecurrenceValues(values);

                    if (eventValues.containsKey("rrule")) {
                        String eventRrule = eventValues.getAsString("rrule");
                        // A changed rule or changed timing needs the one-or-all choice; otherwise
                        // the series row is updated directly.
                        if (!TextUtils.equals(rrule, eventRrule) || isValidRRule) {
                            showModifyChoiceDialog(modifyAllHandler);
                            return false;
                        }
                        updateEvent(resolver, values, eventItemUri, null);
                    } else {
                        updateEvent(resolver, values, eventItemUri, null);
                    }
                }
            }
        }
        // Kept for the save progress feedback.
        savedEventUri = eventItemUri;
        showSaveProgress();
        return true;

    }

    /**
     * Inserts a new event row with the account's address as organizer; for a meeting it also
     * stores attendees, broadcasts that a command was queued, and sends a REQUEST invite when
     * attendees were added.
     */
    private Uri insertEvent(ContentResolver resolver, ContentValues values) {
        ContentValues accountValues = AccountQuery.getAccountValues(getContentResolver(), new String[]{
                "email_address",
        });

        if (accountValues != null) {
            values.put("organizer_email", accountValues.getAsString("email_address"));
        }

        Uri eventItemUri;
        if (attendeeManager.isMeetingStatus(values)) {
            // A null key_do_not_broadcast is written with the row.
            values.putNull("key_do_not_broadcast");
            eventItemUri = resolver.insert(EasCalendars.calendars, values);
            long eventId = this.eventId;
            // The new row id is taken from the last segment of the returned URI; when it is empty,
            // the eventId field is used.
            String lastEventPathSegment = eventItemUri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastEventPathSegment)) {
                eventId = Integer.parseInt(lastEventPathSegment);
            }
            if (eventId != 0) {
                boolean attendeeChanged = attendeeManager.saveAttendees(this, resolver, eventId);
                broadcastCommandQueued();
                if (attendeeChanged) {
                    AttendeeEditor.launchEventInvite(this, eventId, null, "REQUEST");
                }
            }
        } else {
            eventItemUri = resolver.insert(EasCalendars.calendars, values);
        }
        return eventItemUri;
    }

    /**
     * Broadcasts the queued-command action with FolderKind 4.
     */
    private void broadcastCommandQueued() {
        Intent intent = new Intent();
        intent.setAction("com.rentebex.mail.intent.action.COMMAND_QUEUED");
        intent.putExtra("FolderKind", 4);
        sendBroadcast(intent);
    }

    /**
     * Updates the event row with the values and the chosen reminder, and sends invites when
     * attendees changed. Attendees are saved before the row update, and on a change the kept
     * attendee list first gets a CANCEL and then everyone gets a REQUEST, both tagged with the
     * given exception start times.
     */
    void updateEvent(ContentResolver resolver, ContentValues values, Uri eventItemUri, String exceptionStartTimes) {
        long eventId = getTargetEventId();
        // An id of 0 means no loaded row, so the id is taken from the URI's last segment.
        if (eventId == 0) {
            String lastEventItemUri = eventItemUri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastEventItemUri)) {
                eventId = Integer.parseInt(lastEventItemUri);
            }
        }

        int minutes = (Integer) collectReminderMinutes(reminderViews, reminderMinutes).get(0);
        updateReminderMinutes(this, resolver, eventId, minutes);

        boolean attendeeChanged = attendeeManager.saveAttendees(this, resolver, eventId);
        resolver.update(eventItemUri, values, null, null);

        if (attendeeChanged) {
            Vector attendees = attendeeManager.getAttendees();
            if (attendees != null && attendees.size() != 0) {
                AttendeeEditor.launchEventInviteWithAttendees(this, eventId, exceptionStartTimes, attendees, "CANCEL");
            }
            AttendeeEditor.launchEventInvite(this, eventId, exceptionStartTimes, "REQUEST");
        }
    }

    /**
     * Asks whether to change this occurrence or the series; OK runs the listener with the given
     * handler and cancel runs the cancel listener.
     */
    private void showModifyChoiceDialog(Handler singleDialog) {
        CharSequence[] items = new CharSequence[2];
        items[0] = getText(R.string.modify_event);
        items[1] = getText(R.string.modify_all);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit_event_label);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(R.string.dialog_edit_message_rrule);
        builder.setPositiveButton(android.R.string.ok, new ModifyChoiceOkListener(this, singleDialog));
        builder.setNegativeButton(android.R.string.cancel, new ModifyChoiceCancelListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The series' all-day flag when an exception was loaded, otherwise the row's own flag.
     */
    private Boolean isAllDayOriginal() {
        return isAllDay;
    }

    /**
     * Reads the date and time fields of an instant in the given zone and returns the instant with
     * those same fields in UTC. With allDay the time becomes 00:00: 23:00 UTC viewed in a UTC+2
     * zone is 01:00 the next day, which yields 00:00 UTC of that next day.
     */
    public static long toUtcMillis(long value, TimeZone tZone, boolean allDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(value);
        calendar.setTimeZone(tZone);

        Time cStartTime = new Time();
        final int cYear = calendar.get(Calendar.YEAR);
        final int cMonth = calendar.get(Calendar.MONTH);
        final int cMonthDay = calendar.get(Calendar.DAY_OF_MONTH);
        final int cHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int cMinute = calendar.get(Calendar.MINUTE);
        final int cSecond = calendar.get(Calendar.SECOND);

        cStartTime.year = cYear;
        cStartTime.month = cMonth;
        cStartTime.monthDay = cMonthDay;
        cStartTime.timezone = Time.TIMEZONE_UTC;

        if (allDay) {
            cStartTime.hour = 0;
            cStartTime.minute = 0;
            cStartTime.second = 0;
        } else {
            cStartTime.hour = cHour;
            cStartTime.minute = cMinute;
            cStartTime.second = cSecond;
        }

        return cStartTime.normalize(true);
    }

    private void showDurationError() {
        showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_duration);
    }


    private void showReminderError() {
        showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_reminder);
    }

    private void showDuplicateError() {
        showErrorDialog(R.string.edit_event_calendar_label, R.string.error_recurrence_duplicate);
    }

    /**
     * Error dialogs all close through ErrorOkListener when acknowledged.
     */
    private void showErrorDialog(int titleId, int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(messageId);
        builder.setPositiveButton(android.R.string.ok, new ErrorOkListener(this));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Exceptions point at their series so reminders, attendees and exception counts apply to the
     * series row.
     */
    private long getTargetEventId() {
        long eventId = this.eventId;
        if (originalEventId != 0) {
            eventId = originalEventId;
        }
        return eventId;
    }

    /**
     * Writes an exception row for the edited occurrence, marks the series for sync and sends a
     * REQUEST invite to the series' attendees for the exception's event row. For an occurrence of
     * the series, a new exception is inserted, the count grows by one and the matching event row
     * is found by exception_id. For a row that is already an exception, that exception and its
     * event row are updated instead.
     */
    private Uri saveExceptionEvent(ContentResolver resolver, ContentValues values, Uri eventItemUri, long rowId, TimeZone tZone, int count) {
        ContentValues exValues = new ContentValues();
        String dateExceptionStartTime = fillEventValues(values, exValues, tZone);

        long exceptionRowId = 0;
        if (originalEventId == 0) {
            eventItemUri = resolver.insert(EasExceptions.exceptions, exValues);
            ++count;

            String lastEventItemUri = eventItemUri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastEventItemUri)) {
                long exceptionId = Integer.parseInt(lastEventItemUri);

                Cursor c = resolver.query(EasCalendars.calendars, new String[]{
                        "_id"
                }, "exception_id=" + exceptionId, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            exceptionRowId = c.getLong(0);
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        } else { //save current masters to exception
            resolver.update(ContentUris.withAppendedId(EasExceptions.exceptions, exceptionId), exValues, null, null);
            // The exception's event row is saved with sync_dirty 0 while the series row below gets
            // 1.
            values.put("sync_dirty", 0);

            resolver.update(eventUri, values, null, null);
            String lastEventUri = eventUri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastEventUri)) {
                exceptionRowId = Integer.parseInt(lastEventUri);
            }
        }
        Uri uri = ContentUris.withAppendedId(EasCalendars.calendars, rowId);
        ContentValues exceptionValues = new ContentValues();
        // A count of 0 leaves exceptions_count untouched.
        if (count != 0) {
            exceptionValues.put("exceptions_count", count);
        }

        exceptionValues.put("sync_dirty", 1);
        // The attendees are read from the series before its update.
        Vector attendList = attendeeManager.queryAttendees(resolver, rowId);
        resolver.update(uri, exceptionValues, null, null);

        // An invite goes out only when the series has attendees and the exception's event row was
        // found.
        if (attendList.size() != 0 && exceptionRowId != 0) {
            AttendeeEditor.launchEventInviteWithAttendees(this, exceptionRowId, dateExceptionStartTime, attendList, "REQUEST");
        }

        return eventItemUri;
    }

    /**
     * Returns the total number of exception rows of the series, counting deleted ones and the
     * edited one, and adds every other live exception with both times to the counter as an
     * existing occurrence.
     */
    private int countAndUpdateExceptions(ContentResolver contentResolver, long eventId, OccurrenceCounter counter, TimeZone tZone) {

        int count = 0;
        Cursor cursor = null;
        try {
            String where = "event_id = " + eventId;

            cursor = contentResolver.query(EasExceptions.exceptions, exceptionProjection, where, null, null);

            if (cursor != null) {
                count = cursor.getCount();
                if (cursor.moveToFirst()) {
                    do {
                        long exRow = cursor.getLong(0);
                        String eventStartString = cursor.getString(1);
                        String eventEndString = cursor.getString(2);
                        boolean deleted = cursor.getInt(4) != 0;

                        // The exception being edited is skipped so it does not collide with its
                        // own new time.
                        if (exRow != exceptionId && eventStartString != null && eventEndString != null && !deleted) {
                            Time exceptionStart = new Time();

                            exceptionStart.parse(eventStartString);
                            long eventStartMillisOriginal = exceptionStart.toMillis(true);
                            Time exceptionEnd = new Time();

                            exceptionEnd.parse(eventEndString);
                            long eventEndMillis = exceptionEnd.toMillis(true);
                            counter.addOccurrence(exRow, eventStartMillisOriginal, eventEndMillis);
                        }
                    } while (cursor.moveToNext());
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    /**
     * Feedback after a save: for a new event it shows a progress dialog while calendars are still
     * loading, a toast when calendars exist, or a log warning when none exist; for an existing
     * event a saving toast.
     */
    final void showSaveProgress() {
        if (eventCursor == null) {
            if (!calendarsLoaded) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(this, getText(R.string.loading_calendars_title)
                            , getText(R.string.loading_calendars_message), true, true, this);
                    progressDialogCancelled = true;
                }
            } else if (calendarsCursor != null && calendarsCursor.getCount() != 0) {
                Toast.makeText(this, R.string.creating_event, Toast.LENGTH_SHORT).show();
            } else {
                Log.w("Cal", "The calendars table does not contain any calendars. New event "
                        + "was not created.");
            }
        } else {
            Toast.makeText(this, R.string.saving_event, Toast.LENGTH_SHORT).show();
        }
    }

    //fill event exception values
    private String fillEventValues(ContentValues values, ContentValues dbValues, TimeZone tZone) {
        boolean oldAllDay = isAllDayOriginal();
        String oldEventTitle = eventValues.getAsString("title");
        String oldEventDescription = eventValues.getAsString("description");
        String oldEventLocation = eventValues.getAsString("eventLocation");
        String oldEventCategory = eventValues.getAsString("categories_index");

        // The snapshot stores -1 for no reminder, which becomes a null reminder column.
        long oldReminderMinutes = eventValues.getAsLong("reminder");

        int iAllday = values.getAsInteger("allday");
        boolean newAllDay = (iAllday == 1 ? true : false);
        String newEventTitle = values.getAsString("title");
        String newEventDescription = values.getAsString("description");
        String newEventLocation = values.getAsString("eventLocation");
        String newEventCategory = categories;


        // The reminder keeps the old value unless the new values carry one; a null or empty value
        // means no reminder.
        long newReminderMinutes = oldReminderMinutes;
        if (values.containsKey("reminder")) {
            String newReminderMinutes_Str = values.getAsString("reminder");
            if (newReminderMinutes_Str == null || newReminderMinutes_Str.equals("")) {
                newReminderMinutes = -1;
            } else {
                newReminderMinutes = values.getAsInteger("reminder");
            }
        }

        long eventBegin = eventValues.getAsLong("beginTime");

        String exceptionStartTime;
        // An all-day series names the occurrence by its date in the zone; a timed one by the UTC
        // time of the instance begin.
        if (oldAllDay) {
            exceptionStartTime = ExceptionTimeFormatter.formatAllDayStart(tZone, eventBegin);
        } else {
            Time dateExceptionStartTime = new Time();
            dateExceptionStartTime.set(eventBegin);
            dateExceptionStartTime.switchTimezone(Time.TIMEZONE_UTC);
            exceptionStartTime = dateExceptionStartTime.format2445();
        }

        // dt_stamp records the save time in UTC.
        Time dtStampTime = new Time(Time.TIMEZONE_UTC);
        dtStampTime.setToNow();
        dbValues.put("dt_stamp", dtStampTime.format2445());

        if (originalEventId == 0) {
            dbValues.put("event_id", eventId);
            dbValues.put("exception_start_time", exceptionStartTime);
        } else {
            if (this.exceptionStartTime != null) {
                exceptionStartTime = this.exceptionStartTime;
            }
        }

        // Copies, because formatTimeForRecurrence changes the Time it receives.
        Time allDayStartTime = new Time(startTime);
        Time allDayEndTime = new Time(endTime);

        String eventStartTimeValue = formatTimeForRecurrence(tZone, allDayStartTime, newAllDay, true);
        String eventEndTimeValue = formatTimeForRecurrence(tZone, allDayEndTime, newAllDay, false);


        dbValues.put("start_time", eventStartTimeValue);
        dbValues.put("end_time", eventEndTimeValue);

        // The all-day column is written only when the flag changes.
        if (oldAllDay != newAllDay) {
            dbValues.put("all_day_event", newAllDay ? 1 : 0);
        }

        if (oldReminderMinutes != newReminderMinutes) {
            if (newReminderMinutes == -1) {
                dbValues.putNull("reminder");
            } else {
                dbValues.put("reminder", newReminderMinutes);
            }
        } else {

            if (oldReminderMinutes == -1) {
                dbValues.putNull("reminder");
            } else {
                dbValues.put("reminder", oldReminderMinutes);
            }
        }

        if (!TextUtils.equals(newEventTitle, oldEventTitle)) {
            dbValues.put("subject", newEventTitle);
        } else {
            if (TextUtils.isEmpty(oldEventTitle)) {
                dbValues.putNull("subject");
            } else {
                dbValues.put("subject", oldEventTitle);
            }
        }

        if (!TextUtils.equals(newEventDescription, oldEventDescription)) {
            dbValues.put("body", newEventDescription);
        } else {
            if (TextUtils.isEmpty(oldEventDescription)) {
                dbValues.putNull("body");
            } else {
                dbValues.put("body", oldEventDescription);
            }
        }

        if (!TextUtils.equals(newEventLocation, oldEventLocation)) {
            dbValues.put("location", newEventLocation);
        } else {
            if (TextUtils.isEmpty(oldEventLocation)) {
                dbValues.putNull("location");
            } else {
                dbValues.put("location", oldEventLocation);
            }
        }

        return exceptionStartTime;
    }

    /**
     * normalize changes the passed Time, then the instant is reduced to the start of its day in
     * the zone.
     */
    private long toUtcMillisFromTime(TimeZone tZone, Time time) {
        Time startTime = time;
        long startMillis = startTime.normalize(true);

        return TimeUtils.startOfDay(tZone, startMillis);
    }

    // Formats the time as a UTC iCalendar date-time; all-day times are taken
    // at midnight in the given zone, the end one day later.
    private String formatTimeForRecurrence(TimeZone tZone, Time time, boolean allDay, boolean start) {
        Calendar calen = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (allDay) {
            time.hour = 0;
            time.minute = 0;
            time.second = 0;
            if (!start) {
                ++time.monthDay;
            }
            time.normalize(true);

            Calendar tZoneTime = Calendar.getInstance(tZone);
            tZoneTime.clear();
            tZoneTime.set(Calendar.YEAR, time.year);
            tZoneTime.set(Calendar.MONTH, time.month);
            tZoneTime.set(Calendar.DAY_OF_MONTH, time.monthDay);
            tZoneTime.set(Calendar.HOUR_OF_DAY, time.hour);
            tZoneTime.set(Calendar.MINUTE, time.minute);
            tZoneTime.set(Calendar.SECOND, time.second);

            calen.setTimeInMillis(tZoneTime.getTimeInMillis());
        } else {
            calen.setTimeInMillis(time.toMillis(true));
        }
        return String.format(Locale.US, "%04d%02d%02dT%02d%02d%02dZ",
                calen.get(Calendar.YEAR), calen.get(Calendar.MONTH) + 1,
                calen.get(Calendar.DAY_OF_MONTH),
                calen.get(Calendar.HOUR_OF_DAY),
                calen.get(Calendar.MINUTE),
                calen.get(Calendar.SECOND));
    }

    /**
     * Compares the shown instance and rule with the new values. When nothing changed, all timing
     * and rule columns are removed so the update leaves them as stored. When both rules exist and
     * something changed, mode 2 shifts the series start by the instance's move: a series starting
     * at S whose instance moved one hour later gets S plus 3,600,000 ms. Returns true only in that
     * changed case.
     */
    boolean updateRecurrenceValues(ContentValues values) {
        long origBegin = eventValues.getAsLong("beginTime");
        long origEnd = eventValues.getAsLong("endTime");
        boolean origAllDay = eventValues.getAsBoolean("allday");
        String origRule = eventValues.getAsString("rrule");

        long newBegin = values.getAsLong("start_time_millis");
        long newEnd = values.getAsLong("end_time_millis");
        boolean newAllDay = values.getAsInteger("allday") == 1;
        String newRule = values.getAsString("rrule");
        // when the timing and the rule are unchanged, the timing columns are
        // dropped from the update
        boolean isServerValue = false;
        if (origBegin == newBegin &&
                origEnd == newEnd &&
                origAllDay == newAllDay &&
                TextUtils.equals(origRule, newRule)) {
            values.remove("start_time_millis");
            values.remove("end_time_millis");
            values.remove("duration");
            values.remove("allday");
            values.remove("rrule");
            values.remove("timezone");
            values.remove("dtstart");
            values.remove("dtend");
        } else if (origRule != null && newRule != null) {
            if (modifyMode == 2) {     // shift the series start by the change of this occurrence
                long start = eventValues.getAsLong("start_time_millis");
                if (origBegin != newBegin) {
                    start = newBegin - origBegin + start;
                }

                values.put("start_time_millis", start);
            }
            isServerValue = true;
        }
        return isServerValue;
    }

    /**
     * Collects the selected reminder minutes from the reminder views.
     *
     * @param reminderItems the reminder views
     * @param reminderValues the values corresponding to the labels shown in the reminder spinners
     * @return the collected reminders.
     */
    static ArrayList collectReminderMinutes(ArrayList<LinearLayout> reminderItems, ArrayList reminderValues) {
        // Each row's selected position indexes the values list, giving that row's minutes.
        int len = reminderItems.size();
        ArrayList reminders = new ArrayList<Integer>(len);
        for (int i = 0; i < len; i++) {
            LinearLayout layout = reminderItems.get(i);
            Spinner spinner = (Spinner) layout.findViewById(R.id.reminder_value);
            int index = spinner.getSelectedItemPosition();
            int minutes = (Integer) reminderValues.get(index);
            reminders.add(minutes);
        }

        return reminders;
    }

    // Reschedules the alarm of the given event with the new reminder minutes
    // when the alarm state is 0
    static void updateReminderMinutes(Context context,
                                      ContentResolver resolver,
                                      long eventId,
                                      long newReminderMinutes) {
        int state = AlarmScheduler.getAlarmState(resolver, eventId);
        if (state == 0) {
            long alarmId = AlarmScheduler.getAlarmId(resolver, eventId);
            AttendeeQuery.clearForAlarm(context, alarmId);
            Uri alarmUri = ContentUris.withAppendedId(AlarmScheduler.contentUri, alarmId);
            ContentValues alarmValues = new ContentValues();
            alarmValues.put("state", 2);
            if (newReminderMinutes == -1) {
                alarmValues.put("minutes", 0);
            } else {
                alarmValues.put("minutes", newReminderMinutes);
            }
            resolver.update(alarmUri, alarmValues, null, null);
        }
    }

    /**
     * Saves one reminder value for an event and returns whether it wrote anything. Nothing is
     * written unless exactly one value exists and it differs from caseMode. For an exception both
     * ids are given: the exception row gets the reminder, the series is marked for sync, and the
     * event row is written with sync_dirty 0.
     */
    static boolean saveReminders(Context context, ContentResolver resolver, long eventId, long originalId, long exId, ArrayList reminderValues, int caseMode) {

        boolean modified = false;
        int len = reminderValues.size();
        if (len != 1) {
            // Right now we only support 1
            return modified;
        }
        int minutes = (Integer) reminderValues.get(0);
        if (minutes == caseMode) {
            return modified;
        }

        updateReminderMinutes(context, resolver, eventId, minutes);

        ContentValues values = new ContentValues();
        if (minutes == -1) {
            values.putNull("reminder");
        } else {
            values.put("reminder", (Integer) reminderValues.get(0));
        }

        //save reminders for the exception
        if (originalId != 0 && exId != 0) {
            Uri uri = EasExceptions.exceptions;
            uri = ContentUris.withAppendedId(uri, exId);
            resolver.update(uri, values, null, null);

            ContentValues originValue = new ContentValues();
            originValue.put("sync_dirty", 1);
            uri = EasCalendars.calendars;
            uri = ContentUris.withAppendedId(uri, originalId);
            resolver.update(uri, originValue, null, null);
            values.put("sync_dirty", 0);
        }

        //save reminders for the main event
        Uri uri = EasCalendars.calendars;
        uri = ContentUris.withAppendedId(uri, eventId);
        resolver.update(uri, values, null, null);

        modified = true;

        return modified;
    }

    /**
     * Runs the rule checks and shows the matching error dialog on failure; a reminder conflict
     * also re-enables the reminder spinner so the user can change it.
     */
    boolean validateAndApply(ContentValues values, TimeZone tZone) {
        try {

            applyRecurrenceRule(values, tZone);

        } catch (RecurrenceTooLongException tooLong) {
            showDurationError();
            return false;
        } catch (RecurrenceConflictException conflict) {
            setFirstReminderEnabled(this, reminderViews, true);
            showReminderError();
            return false;
        }

        return true;
    }

    /**
     * Enables or disables the spinner of the first reminder row; with no rows it does nothing.
     */
    public static void setFirstReminderEnabled(Context context, ArrayList<LinearLayout> reminderViews, boolean enabled) {
        if (!reminderViews.isEmpty()) {
            LinearLayout rView = reminderViews.get(0);
            Spinner spinner = (Spinner) rView.findViewById(R.id.reminder_value);
            spinner.setEnabled(enabled);
        }
    }

    /**
     * Builds the rule from the spinner into the rrule field and, when there is one, stores the
     * rule and its duration. All-day duration counts whole days rounded up, so one day plus 1 ms
     * is "P2D"; timed events use seconds, so one hour is "P3600S". It throws when an occurrence
     * would fall inside the event or the next occurrence would meet the event or its reminder.
     */
    private void applyRecurrenceRule(ContentValues values, TimeZone tZone) throws RecurrenceConflictException, RecurrenceTooLongException {

        rrule = buildRecurrenceString();


        // With no rule, neither rrule nor duration is added, so the values keep what
        // buildEventValues put.
        if (rrule == null) {
            return;
        }

        values.put("rrule", rrule);

        Time startTimeValue = new Time(startTime);
        Time endTimeValue = new Time(endTime);
        boolean hasDuration = allDayCheckBox.isChecked();
        TimeUtils.adjustAllDayRange(hasDuration, startTimeValue, endTimeValue);

        long startMillisValue;
        long endMillisValue;
        if (hasDuration) {
            startMillisValue = TimeUtils.startOfDay(tZone, startTimeValue.toMillis(true));
            endMillisValue = TimeUtils.startOfDay(tZone, endTimeValue.toMillis(true));
        } else {
            startMillisValue = startTimeValue.toMillis(true);
            endMillisValue = endTimeValue.toMillis(true);
        }


        final String durationTime;
        if (hasDuration) {
            long dayCount = (endMillisValue - startMillisValue + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS;
            durationTime = "P" + dayCount + "D";
        } else {
            long seconds = (endMillisValue - startMillisValue) / 1000;
            durationTime = "P" + seconds + "S";
        }
        Duration duration = new Duration();
        try {
            duration.parse(durationTime);

            Time startMillisTime = toTimeFromMillis(tZone, startMillisValue);
            int defaultValue = (Integer) collectReminderMinutes(reminderViews, reminderMinutes).get(0);
            RecurrenceRequest request = new RecurrenceRequest(rrule, null, null, this.exceptionStartTimes);
            RecurrenceExpander expander = new RecurrenceExpander();

            //for a monthly rule by month day, an event may not last longer than 28 days per interval
            if (recurrence != null && recurrence.frequency == 6 && recurrence.byMonthDayMode != 0) {
                long minutes = duration.getMillis() / 60000; //minutes per event
                if (60L * 24 * 28 * recurrence.interval < minutes) {
                    throw new RecurrenceTooLongException("");
                }
            }

            // For events of a day or more, any occurrence starting inside the event's own span
            // other than its start means the occurrences overlap.
            if (duration.getMillis() >= DateUtils.DAY_IN_MILLIS) {
                long[] occurrences = expander.occurrencesBetween(startMillisTime, request, startMillisValue, endMillisValue, tZone);
                if (occurrences != null && occurrences.length != 0) {
                    for (int i = 0; i < occurrences.length; i++) {
                        if (startMillisValue != occurrences[i]) {
                            throw new RecurrenceTooLongException("");
                        }
                    }
                }
            }

            // The overlap check honors excluded dates, but the next-occurrence check runs without
            // them.
            request.exdate = null;
            checkRecurrenceDuration(rrule, tZone, endMillisValue, startMillisTime, defaultValue, request, expander);
        } catch (DurationParseException e) {
            e.printStackTrace();
        }
        // The duration is stored even if parsing failed.
        values.put("duration", durationTime);

    }


    //the next occurrence must begin after the end of the event and after its reminder time
    private static void checkRecurrenceDuration(String rrule, TimeZone tZone, long endMillisValue,
                                                Time startMillisTime, int caseOfMode, RecurrenceRequest request,
                                                RecurrenceExpander expander) throws DurationParseException, RecurrenceConflictException {
        //only checked when a reminder is set
        if (caseOfMode < 0 || rrule == null) {
            return;
        }

        request.rules[0].until = null;
        request.rules[0].count = 2;

        long nextMillis = expander.nextOccurrence(startMillisTime, request, tZone);
        if (nextMillis <= endMillisValue) {
            throw new RecurrenceConflictException("", 0);
        }

        if (nextMillis <= endMillisValue + (caseOfMode * 60000L)) {
            throw new RecurrenceConflictException("", 1);
        }
    }

    /**
     * Checks that the occurrences of the rule don't overlap the event and its reminder.
     *
     * @return true if the recurrence is valid
     */
    public static boolean isRecurrenceValid(String rrule, long startMillisValue,
                                            long endMillisValue, int caseOfMode,
                                            TimeZone tZone) {
        boolean valid = true;

        RecurrenceRequest request = new RecurrenceRequest(rrule, null, null, null);
        RecurrenceExpander expander = new RecurrenceExpander();

        Time startMillisTime = toTimeFromMillis(tZone, startMillisValue);

        try {
            checkRecurrenceDuration(rrule, tZone, endMillisValue, startMillisTime, caseOfMode, request, expander);

        } catch (RecurrenceConflictException conflict) {
            valid = false;
        } catch (DurationParseException se) {
            valid = false;
        }

        return valid;
    }

    /**
     * Copies the date and time fields of an instant in the given zone into a new Time, which keeps
     * the device zone as its label, with the DST flag cleared.
     */
    private static Time toTimeFromMillis(TimeZone tZone, long startMillisValue) {
        Time startMillisTime = new Time();
        Calendar calendar = Calendar.getInstance(tZone);
        calendar.setTimeInMillis(startMillisValue);

        startMillisTime.year = calendar.get(Calendar.YEAR);
        startMillisTime.month = calendar.get(Calendar.MONTH);
        startMillisTime.monthDay = calendar.get(Calendar.DAY_OF_MONTH);
        startMillisTime.hour = calendar.get(Calendar.HOUR_OF_DAY);
        startMillisTime.minute = calendar.get(Calendar.MINUTE);
        startMillisTime.second = calendar.get(Calendar.SECOND);
        startMillisTime.isDst = 0;

        return startMillisTime;
    }


    // builds the recurrence rule string for the repeat spinner selection
    private String buildRecurrenceString() {
        String rrule = null;
        int index = repeatsSpinner.getSelectedItemPosition();
        if (index < 0) {
            return rrule;
        }
        int value = repeatValuesList.get(index);
        if (value == 0) {
            rrule = null;
        } else if (value == 7) {
            updateCustomRecurrence();
            rrule = recurrence.toString();
        } else {
            recurrence = new RecurrenceRule();
            recurrence.interval = 1; // Default the interval to 1
            if (value == 1) {
                recurrence.frequency = 4;
            } else if (value == 2) {
                recurrence.frequency = 5;
                int[] weekValues = new int[1];
                int[] dcList = new int[1];
                weekValues[0] = RecurrenceRule.dayCode(startTime.weekDay);
                dcList[0] = 0;
                recurrence.byDay = weekValues;
                recurrence.byDayWeek = dcList;
                recurrence.byWeekdayMode = 1;
            } else if (value == 5) {
                recurrence.frequency = 6;
                recurrence.byWeekdayMode = 0;
                recurrence.byMonthDayMode = 1;
                int[] mdList = new int[]{startTime.monthDay};
                recurrence.byMonthDay = mdList;
            } else if (value == 4) {
                recurrence.frequency = 6;
                recurrence.byWeekdayMode = 1;
                recurrence.byMonthDayMode = 0;
                int[] weekValues = new int[1];
                int[] dcList = new int[1];
                // Week of the month from the day: day 8 gives 2 and day 29 gives 5, which is
                // written as -1, the last week.
                int weekOfMonth = (startTime.monthDay - 1) / 7 + 1;
                if (weekOfMonth == 5) {
                    weekOfMonth = -1;
                }
                dcList[0] = weekOfMonth;
                weekValues[0] = RecurrenceRule.dayCode(startTime.weekDay);
                recurrence.interval = 1;
                recurrence.byDay = weekValues;
                recurrence.byDayWeek = dcList;
            } else if (value == 6) {
                int[] mtList = new int[1];
                int[] mdList = new int[1];
                // Time months start at 0, while rule months start at 1.
                mtList[0] = startTime.month + 1;
                mdList[0] = startTime.monthDay;
                recurrence.frequency = 7;
                recurrence.yearlyMode = 1;
                recurrence.byMonth = mtList;
                recurrence.byMonthDayMode = 1;
                recurrence.byMonthDay = mdList;
            }

            updateCustomRecurrence();

            recurrence.weekStart = RecurrenceRule.weekStartCode(firstDayOfWeek);

            rrule = recurrence.toString();
        }
        return rrule;
    }

    //build the event values from the editor views
    final ContentValues buildEventValues() {
        String title = titleEdit.getText().toString();
        boolean allDayBoolean = allDayCheckBox.isChecked();
        String location = locationView.getText().toString();
        String description = descriptionView.getText().toString();
        String timezone;
        long startMillisValue;
        long endMillisValue;

        ContentValues values = new ContentValues();
        TimeZoneResolver timeZoneResolver = new TimeZoneResolver();

        Time startTimeValue = new Time(startTime);
        Time endTimeValue = new Time(endTime);

        if (allDayBoolean) {
            timezone = TimeZone.getDefault().getID();
            // For an existing event outside mode 2, midnight is taken in the event's own zone.
            if (eventCursor != null && modifyMode != 2) {
                String eventZone = eventValues.getAsString("timezone");
                if (!TextUtils.isEmpty(eventZone))
                    timezone = TimeZoneLookup.lookup(eventZone).getID();
            }
            startTimeValue.timezone = timezone;
            startTimeValue.hour = 0;
            startTimeValue.minute = 0;
            startTimeValue.second = 0;
            startTimeValue.normalize(true);

            endTimeValue.timezone = timezone;
            endTimeValue.hour = 0;
            endTimeValue.minute = 0;
            endTimeValue.second = 0;

            // The end moves to the following midnight, so a single-day event spans exactly one
            // day.
            endTimeValue.monthDay++;
            endTimeValue.normalize(true);

            startTimeValue.switchTimezone(Time.TIMEZONE_UTC);
            endTimeValue.switchTimezone(Time.TIMEZONE_UTC);

            long startMillis = startTimeValue.toMillis(true);
            long endMillis = endTimeValue.toMillis(true);

            TimeZone eventTimeZone;
            if (eventCursor == null) {
                folderId = calendarsSpinner.getSelectedItemId();
                timezone = timeZoneResolver.resolveZoneName(TimeZone.getDefault());

            } else {
                folderId = eventValues.getAsLong("folder_rowid");
                if (modifyMode == 2) {
                    timezone = timeZoneResolver.resolveZoneName(TimeZone.getDefault());
                } else {
                    timezone = eventValues.getAsString("timezone");
                }
            }

            eventTimeZone = new TimeZoneConverter2(timezone).getTimeZone();

            // Replaces the instants with the UTC midnights of the same calendar days, as read in
            // the event zone.
            startMillisValue = toUtcMillis(startMillis, eventTimeZone, true);
            endMillisValue = toUtcMillis(endMillis, eventTimeZone, true);

        } else {
            startTimeValue.switchTimezone(Time.TIMEZONE_UTC);
            endTimeValue.switchTimezone(Time.TIMEZONE_UTC);
            startMillisValue = startTimeValue.toMillis(true);
            endMillisValue = endTimeValue.toMillis(true);
            if (eventCursor != null) {
                folderId = eventValues.getAsLong("folder_rowid");
                if (modifyMode == 2) {
                    timezone = timeZoneResolver.resolveZoneName(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                } else {
                    timezone = eventValues.getAsString("timezone");
                }
            } else {
                folderId = calendarsSpinner.getSelectedItemId();
                timezone = timeZoneResolver.resolveZoneName(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
            }
        }

        if (modifyMode != 1) {
            attendeeManager.applyMeetingStatus(values);
        }

        // -1 from the reminder row is stored as a null reminder.
        int reminder = (Integer) collectReminderMinutes(reminderViews, reminderMinutes).get(0);
        if (reminder == -1) {
            values.putNull("reminder");
        } else {
            values.put("reminder", reminder);
        }

        // New event
        if (eventCursor == null) {
            EasCalendars.prepareEventValues(values, getContentResolver(), folderId, null);
        }
        description = description.replace("\n", "\r\n");

        boolean result = false;
        try {
            // When the account's protocol version is at least SUPPORTED_MIN, an empty title gets
            // the "no title" label and empty description and location become null; otherwise the
            // raw text is saved. A missing activated account counts as below the minimum.
            result = AccountStore.getInstance(this).getProtocolVersion().compareTo(ProtocolVersion.SUPPORTED_MIN) >= 0;
        } catch (ActivatedAccountNotFoundException e) {
            result = false;
        }

        if (result) {
            if (!TextUtils.isEmpty(title)) {
                values.put("title", title);
            } else {
                values.put("title", getString(R.string.no_title_label));
            }
            if (!TextUtils.isEmpty(description)) {
                values.put("description", description);
            } else {
                values.putNull("description");
            }
            if (!TextUtils.isEmpty(location)) {
                values.put("eventLocation", location);
            } else {
                values.putNull("eventLocation");
            }
        } else {
            values.put("title", title);
            values.put("description", description);
            values.put("eventLocation", location);
        }

        values.put("timezone", timezone);
        values.put("allday", allDayBoolean ? 1 : 0);
        values.put("start_time_millis", startMillisValue);
        values.put("end_time_millis", endMillisValue);
        // Both Times were switched to UTC, so dtstart and dtend hold UTC iCalendar text.
        values.put("dtstart", startTimeValue.format2445());
        values.put("dtend", endTimeValue.format2445());

        int newSensitivity = getSensitivityFromSpinner();
        if (newSensitivity != -1) {
            values.put("sensitivity", newSensitivity);
        }
        int newBusy = getBusyStatusFromSpinner();
        if (newBusy != -1) {
            values.put("busy_status", newBusy);
        }

        // Stores category names decoded from the categories string, or null when there are none.
        if (TextUtils.isEmpty(categories)) {
            values.putNull("categories");
        } else {
            values.put("categories", UiUtils.getCategoryNames(this, categories, true));
        }

        return values;
    }

    //check if event is empty
    private boolean isEventEmpty() {
        return (!(titleEdit.getText().toString().length() > 0))
                && (!(locationView.getText().toString().length() > 0))
                && (!(descriptionView.getText().toString().length() > 0));
    }

    // whether the current recurrence can only be shown as a custom repeat
    private boolean isCustomRecurrenceSelected() {

        if (recurrence.frequency == 0) {
            return false;
        }
        if (recurrence.interval > 1) {
            return true;
        }
        switch (recurrence.frequency) {
            case 4:
                return false;
            case 5:
                if (recurrence.hasByDay() && isWeekdayStart()) {
                    return true;
                }
                if (recurrence.byWeekdayMode == 1) {
                    return false;
                }
                break;
            case 6:
                if (recurrence.isMonthlyWeekday()) {
                    return true;
                }
                if (recurrence.byWeekdayMode == 0 && recurrence.byMonthDayMode == 1) {
                    return false;
                }
                break;
            case 7:
                return false;
            default:
                break;
        }

        return true;
    }

    /**
     * Time numbers Sunday as 0 and Saturday as 6, so any other day counts as a weekday.
     */
    private boolean isWeekdayStart() {
        return !((startTime.weekDay == 0) || (startTime.weekDay == 6));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the attendee editor, which started the activities that return here.
        attendeeManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Detaches the attendee text watcher before the activity is torn down.
        attendeeManager.removeTextWatcher();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops any running attendee search when the screen is no longer visible.
        attendeeManager.cancelSearch();
        super.onStop();
    }
}
