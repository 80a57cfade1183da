/*
 * Creates or edits one task row through the tasks content provider. onCreate reads the row ids and
 * the make-task flag from the intent, asks for a tasks folder when the folder table is empty,
 * binds the views, then runs initState. initState either fills the folder picker for a new task
 * (and may start an async query of a mail message) or loads the stored task into the widgets. The
 * start, due and reminder values live in shared mutable Date fields: the click listeners get these
 * objects, updateDateButtons renders them, and saveTask reads and truncates them before building
 * the ContentValues it updates or inserts.
 */
package com.rentebex.mail.ui.tasks;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.provider.EasTaskFolders;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.DateFormats;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySettingDialog;
import com.rentebex.mail.ui.common.LockActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import junit.framework.Assert;

public class TasksEditActivity extends LockActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	EditText subjectEdit;
	Spinner importanceSpinner;
	private Spinner statusSpinner;
	private CheckBox dateRangeCheck;
	Button startDateButton;
	private Button dueDateButton;
	private Spinner sensitivitySpinner;
	EditText descriptionEdit;
	private TextView folderLabel;
	Spinner folderSpinner;
	private Cursor folderCursor;
	Button categoryButton;
	private Button saveButton;
	private Button cancelButton;
	private CheckBox reminderCheck;
	Button reminderDateButton;
	private Button reminderTimeButton;

	/**
	 * loadTask fills these by parsing stored strings and passing them through UiUtils.toLocalTime.
	 * saveTask changes them in place and converts them back with UiUtils.toUtcTime where a utc_
	 * column is written.
	 */
	Date startDate;
	Date dueDate;
	Date reminderDate;
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	private SimpleDateFormat utcDateFormat;

	/**
	 * Only read when itemRowId is -1: initState then queries the mail message named by the
	 * make_task_mail_id extra.
	 */
	public boolean isMakeTask = false;

	/**
	 * -1 means a new task. Any other value is the _id in EasTasks.tasks and selects the edit
	 * title, loadTask instead of loadFolders, and update instead of insert in saveTask.
	 */
	private long itemRowId = -1;
	/**
	 * -1 makes loadFolders preselect the first row whose folder_type is 7 instead of a given
	 * folder.
	 */
	private long folderRowId = -1;

	private long makeTaskMailId = -1;

	/**
	 * Holds the categories_index string loaded from the task, or the dialog's current value.
	 * saveTask turns it into names for the categories column.
	 */
	String categories = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.tasks_edit_activity);

		Intent intent = getIntent();
		if (intent != null) {
			itemRowId = intent.getLongExtra("ItemRowId", -1);
			folderRowId = intent.getLongExtra("FolderRowId", -1);
			isMakeTask = intent.getBooleanExtra("is_make_task", false);
		}
		if (itemRowId != -1) {
			this.setTitle(R.string.edit_task);
		} else {
			this.setTitle(R.string.new_task);
		}

		// Runs before initState queries the folders, so a new task can have a folder to choose
		// when none exists yet.
		if (!hasAccounts()) {
			EngineNotifier.createTasksFolder(this);
		}

		bindViews();

		initState();
		
		// Puts the caret after any subject text that loadTask filled in.
		int nameTextLength = subjectEdit.length();
		subjectEdit.setSelection(nameTextLength);
		subjectEdit.requestFocus();
	}

	/**
	 * Runs a count(*) query on the folders table and returns true only when the count is above
	 * zero. A null cursor or an empty result gives false.
	 */
	private boolean hasAccounts() {
		final String COUNT_COLUMN = "count(*)";
		Cursor c = getContentResolver().query(EasTaskFolders.folders,
				new String[] { COUNT_COLUMN }, null, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					if (c.getLong(0) > 0) {
						return true;
					}
				}
			} finally {
				c.close();
			}
		}
		return false;

	}

	private void bindViews() {
		subjectEdit = (EditText) findViewById(R.id.subject);

		importanceSpinner = (Spinner) findViewById(R.id.priority_spinner);

		statusSpinner = (Spinner) findViewById(R.id.status_spinner);

		dateRangeCheck = (CheckBox) findViewById(R.id.bounded);

		reminderCheck = (CheckBox) findViewById(R.id.reminder_chk);

		reminderDateButton = (Button) findViewById(R.id.reminder_date);
		reminderTimeButton = (Button) findViewById(R.id.reminder_time);

		startDateButton = (Button) findViewById(R.id.start_date);
		dueDateButton = (Button) findViewById(R.id.due_date);

		sensitivitySpinner = (Spinner) findViewById(R.id.sensitivity_spinner);

		descriptionEdit = (EditText) findViewById(R.id.description);

		folderSpinner = (Spinner) findViewById(R.id.folder_spinner);

		categoryButton = (Button) findViewById(R.id.edit_category);

		saveButton = (Button) findViewById(R.id.save);

		cancelButton = (Button) findViewById(R.id.cancel);

		folderLabel = (TextView) findViewById(R.id.choose_folder_label);
	}

	/**
	 * The button pairs follow the check state. initState registers this listener before loadTask
	 * runs, so check changes made by loadTask also reach this method.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (dateRangeCheck == buttonView) {
			if (isChecked) {
				startDateButton.setEnabled(true);
				dueDateButton.setEnabled(true);
			} else {
				startDateButton.setEnabled(false);
				dueDateButton.setEnabled(false);
			}

		} else if (reminderCheck == buttonView) {
			if (isChecked) {
				reminderDateButton.setEnabled(true);
				reminderTimeButton.setEnabled(true);
			} else {
				reminderDateButton.setEnabled(false);
				reminderTimeButton.setEnabled(false);
			}
		}
	}

	/**
	 * Maps a folders _id to its folder_id string. Returns null when the cursor is null or no row
	 * matches.
	 */
	private String getFolderIdOf(long spinnerRowId) {
		Cursor cursor = getContentResolver().query(EasTaskFolders.folders,
				new String[] { "folder_id" },
				"_id=" + spinnerRowId, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Rows are ordered by folder_type, then by display name with localized collation.
	 * startManagingCursor ties the cursor's life to the activity.
	 */
	private void loadFolders() {
		folderCursor = getContentResolver().query(
				EasTaskFolders.folders,
				new String[] { "_id", "display_name" },
				null,
				null,
				"folder_type ASC, display_name COLLATE LOCALIZED ASC");
		startManagingCursor(folderCursor);
		FolderSpinnerAdapter folderSpinnerAdapter = new FolderSpinnerAdapter(
				this, this, folderCursor);
		folderSpinner.setAdapter(folderSpinnerAdapter);
		if (folderRowId != -1) {
			// The loop does not stop at a match, so if several positions had the same id, the last
			// one would be selected.
			for (int i = 0; i < folderSpinnerAdapter.getCount(); i++) {
				if (folderSpinnerAdapter.getItemId(i) == folderRowId) {
					folderSpinner.setSelection(i);
				}
			}
		} else {
			// no folder given: preselect the folder of type 7
			Cursor cursor = getContentResolver()
					.query(EasTaskFolders.folders,
							new String[] { "_id" },
							"folder_type=7", null,
							null);

			// With no folder of type 7, the spinner keeps its default position.
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						long defaultFolderRowId = cursor.getLong(0);

						for (int i = 0; i < folderSpinnerAdapter.getCount(); i++) {
							if (folderSpinnerAdapter.getItemId(i) == defaultFolderRowId) {
								folderSpinner.setSelection(i);
							}
						}

					}
				} finally {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Reads a single task row. If the row is missing, the locals keep their defaults: priority 1
	 * and status 0, with no dates, reminder or categories.
	 */
	private void loadTask() {

		Uri itemUri = ContentUris
				.withAppendedId(EasTasks.tasks, itemRowId);
		Cursor cursor = getContentResolver().query(itemUri, null, null, null,
				null);

		String subject = null;
		String description = null;
		int priority = 1;
		int status = 0;
		int remindTyps = 0;
		String utcStart = null;
		String utcDue = null;
		String reminderDateStr = null;
		int sensitivityval = 0;
		String categoryIndexes = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					subject = cursor.getString(cursor
							.getColumnIndexOrThrow("subject"));
					subjectEdit.setText(subject);

					description = cursor.getString(cursor
							.getColumnIndexOrThrow("body"));
					priority = cursor.getInt(cursor
							.getColumnIndexOrThrow("importance"));
					status = cursor.getInt(cursor
							.getColumnIndexOrThrow("complete"));
					remindTyps = cursor.getInt(cursor
							.getColumnIndexOrThrow("reminder_set"));
					sensitivityval = cursor.getInt(cursor
							.getColumnIndexOrThrow("sensitivity"));

					utcStart = cursor.getString(cursor
							.getColumnIndexOrThrow("utc_start_date"));
					utcDue = cursor.getString(cursor
							.getColumnIndexOrThrow("utc_due_date"));

					reminderDateStr = cursor.getString(cursor
							.getColumnIndexOrThrow("reminder_time"));
					categoryIndexes = cursor.getString(cursor
							.getColumnIndexOrThrow("categories_index"));
				}
			} finally {
				cursor.close();
			}
		}

		if (description != null) {
			// Carriage returns are stripped, so stored text "a\r\nb" is shown as "a\nb".
			description = description.replace("\r", "");
			descriptionEdit.setText(description);
		}

		if (remindTyps == 0) {
			reminderCheck.setChecked(false);
			reminderDateButton.setEnabled(false);
			reminderTimeButton.setEnabled(false);

		} else {
			reminderCheck.setChecked(true);
			reminderDateButton.setEnabled(true);
			reminderTimeButton.setEnabled(true);
		}

		// utcDateFormat uses DateFormats.DATE_PATTERN with Locale.US. If parsing fails,
		// reminderDate keeps the value from initState: the current time with seconds set to zero.
		if (!TextUtils.isEmpty(reminderDateStr)) {
			try {
				reminderDate = UiUtils.toLocalTime(utcDateFormat
						.parse(reminderDateStr));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Stored importance 0 to 2 maps directly to the same spinner position. Any other value
		// reaches Assert.fail, which throws AssertionFailedError.
		switch (priority) {
		case 0:
			importanceSpinner.setSelection(0);
			break;
		case 1:
			importanceSpinner.setSelection(1);
			break;
		case 2:
			importanceSpinner.setSelection(2);
			break;
		default:
			Assert.fail("unknown tasks importance");
			break;
		}

		// Any nonzero complete value selects position 1.
		if (status == 0) {
			statusSpinner.setSelection(0);
		} else {
			statusSpinner.setSelection(1);
		}

		if ((!TextUtils.isEmpty(utcStart)) && (!TextUtils.isEmpty(utcDue))) {
			// The range box is checked only when both stored dates are present. The check change
			// reaches onCheckedChanged, which enables the two date buttons.
			dateRangeCheck.setChecked(true);

			try {
				startDate = UiUtils.toLocalTime(utcDateFormat.parse(utcStart));
				dueDate = UiUtils.toLocalTime(utcDateFormat.parse(utcDue));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			dateRangeCheck.setChecked(false);
			startDateButton.setEnabled(false);
			dueDateButton.setEnabled(false);

			if (!TextUtils.isEmpty(utcStart)) {
				try {
					startDate = UiUtils.toLocalTime(utcDateFormat
							.parse(utcStart));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			if (!TextUtils.isEmpty(utcDue)) {
				try {
					dueDate = UiUtils.toLocalTime(utcDateFormat.parse(utcDue));
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

			// keep the start date from lying after the due date
			if (dueDate.before(startDate)) {
				// Only in this branch, where at most one date came from storage and the other is
				// still the current time. startDate is changed in place to the due time rounded
				// down to a whole second, so a due value of 1,234,567 ms gives a start of
				// 1,234,000 ms.
				startDate.setTime(dueDate.getTime()
						- (dueDate.getTime() % 1000L));
			}
		}

		// Sensitivity 0 to 3 maps to the same spinner position. Other values throw through
		// Assert.fail.
		switch (sensitivityval) {
		case 0:
			sensitivitySpinner.setSelection(0);
			break;
		case 1:
			sensitivitySpinner.setSelection(1);
			break;
		case 2:
			sensitivitySpinner.setSelection(2);
			break;
		case 3:
			sensitivitySpinner.setSelection(3);
			break;
		default:
			Assert.fail("unknown TasksSensitivity");
			break;
		}

		// categories is only replaced when the stored index string is non-empty. The button shows
		// the names resolved with flag false.
		if (TextUtils.isEmpty(categoryIndexes)) {
			categoryButton.setText(R.string.none);
		} else {
			categories = categoryIndexes;
			String categoryNames = UiUtils.getCategoryNames(
					TasksEditActivity.this, categories, false);
			categoryButton.setText(categoryNames);
		}
	}

	/**
	 * Every branch below writes an explicit value or null, so an update overwrites the old column
	 * values.
	 */
	private void saveTask() {
		ContentValues values = new ContentValues();

		String subject = subjectEdit.getText().toString();
		values.put("subject", getSubjectOrDefault(subject));

		int priority = importanceSpinner.getSelectedItemPosition();
		// Spinner positions 1 and 2 are stored as is. Every other position, including -1 when
		// nothing is selected, is stored as 0.
		if (priority == 1) {
			values.put("importance", 1);
		} else if (priority == 2) {
			values.put("importance", 2);
		} else {
			values.put("importance", 0);
		}

		boolean hasReminder = reminderCheck.isChecked();
		if (hasReminder) {
			values.put("reminder_set", 1);
			// The reminder is written as a UTC-converted string only when the box is checked.
			// Otherwise only reminder_set 0 is written and the old reminder_time stays.
			values.put("reminder_time", utcDateFormat.format(UiUtils
					.toUtcTime(reminderDate)));
		} else {
			values.put("reminder_set", 0);
		}

		int status = statusSpinner.getSelectedItemPosition();
		if (status == 0) {
			values.put("complete", 0);
			values.putNull("date_completed");
		} else {
			values.put("complete", 1);

			// Completion time is today's local midnight, trimmed to whole seconds, then converted
			// to UTC. A save at 14:35:12.345 gives 00:00:00.000 of the same day.
			Date date = new Date();
			date.setHours(0);
			date.setMinutes(0);
			date.setSeconds(0);
			date.setTime(date.getTime()
					- (date.getTime() % 1000L));

			values.put("date_completed", utcDateFormat.format(UiUtils
					.toUtcTime(date)));
		}

		boolean startDueDates = dateRangeCheck.isChecked();
		if (startDueDates) {
			// Truncating changes the shared Date objects that the date listeners also hold.
			// start_date and due_date get the local values, and the utc_ columns get the converted
			// values.
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			startDate.setTime(startDate.getTime()
					- (startDate.getTime() % 1000L));

			dueDate.setHours(0);
			dueDate.setMinutes(0);
			dueDate.setSeconds(0);
			dueDate.setTime(dueDate.getTime()
					- (dueDate.getTime() % 1000L));

			values.put("start_date", utcDateFormat.format(startDate));
			values.put("due_date", utcDateFormat.format(dueDate));

			values.put("utc_start_date", utcDateFormat.format(UiUtils
					.toUtcTime(startDate)));
			values.put("utc_due_date", utcDateFormat.format(UiUtils
					.toUtcTime(dueDate)));

		} else {

			// Unchecking the range clears all four date columns of an existing task.
			values.putNull("start_date");
			values.putNull("due_date");
			values.putNull("utc_start_date");
			values.putNull("utc_due_date");

		}

		int sensitivityval = sensitivitySpinner.getSelectedItemPosition();
		// Only positions 0 to 3 write a sensitivity value. Any other position leaves the key out.
		if (sensitivityval == 0) {
			values.put("sensitivity", 0);
		} else if (sensitivityval == 1) {
			values.put("sensitivity", 1);
		} else if (sensitivityval == 2) {
			values.put("sensitivity", 2);
		} else if (sensitivityval == 3) {
			values.put("sensitivity", 3);
		}

		String description = descriptionEdit.getText().toString();
		if (TextUtils.isEmpty(description)) {
			// An empty description is stored as a single space.
			description = " ";
		}
		values.put("body", description);

		if (TextUtils.isEmpty(categories)) {
			values.putNull("categories");
		} else {
			// The category names are resolved with flag true for the categories column, while
			// loadTask reads categories_index.
			String categoryNames = UiUtils.getCategoryNames(this, categories,
					true);
			values.put("categories", categoryNames);
		}

		// Existing tasks are updated in place. The folder is not written, since the picker is
		// hidden in edit mode.
		if (itemRowId != -1) {
			Uri eventUri = ContentUris.withAppendedId(EasTasks.tasks, itemRowId);

			getContentResolver().update(eventUri, values, null, null);
		} else {

			// nothing entered: no empty task is created
			if (!startDueDates && TextUtils.isEmpty(subject)
					&& TextUtils.isEmpty(descriptionEdit.getText())) {
				return;
			}
			// The spinner's selected item id is the folders _id, which getFolderIdOf resolves to
			// the folder_id string. insertTask also receives the row id itself.
			values.put("folder_id",
					getFolderIdOf(folderSpinner.getSelectedItemId()));

			EasTasks.insertTask(getContentResolver(), values,
					folderSpinner.getSelectedItemId());

		}

		// A new task that was skipped as empty has already returned, so it shows no toast.
		if (itemRowId != -1) {
			Toast.makeText(this, R.string.saving_task, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, R.string.creating_task, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Returns the no_title_label string when the subject is null or empty.
	 */
	private String getSubjectOrDefault(String subject) {
		if (TextUtils.isEmpty(subject)) {
			Resources res = getResources();
			return res.getString(R.string.no_title_label);
		} else {
			return subject;
		}

	}

	/**
	 * The order matters. The formats must exist before loadTask parses dates and before
	 * updateDateButtons renders them. The Date fields start as now and may be replaced by
	 * loadTask, and the date listeners are created last so they hold the final objects.
	 */
	private void initState() {
		dateFormat = UiUtils.getDateFormat(this);
		utcDateFormat = new SimpleDateFormat(DateFormats.DATE_PATTERN,
				Locale.US);
		timeFormat = UiUtils.getTimeFormat(this);

		categoryButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dateRangeCheck.setOnCheckedChangeListener(this);
		reminderCheck.setOnCheckedChangeListener(this);

		startDate = new Date();
		dueDate = new Date();
		reminderDate = new Date();
		reminderDate.setSeconds(0);

		if (itemRowId == -1) {
			loadFolders();
			startDateButton.setEnabled(false);
			dueDateButton.setEnabled(false);

			// Position 1 is the same value that saveTask stores as importance 1.
			importanceSpinner.setSelection(1);

			reminderDateButton.setEnabled(false);
			reminderTimeButton.setEnabled(false);

			if (isMakeTask) {
				// The message query runs asynchronously with token 0, and only when the
				// make_task_mail_id extra is present.
				queryHandler = new EditQueryHandler(this, getContentResolver());
				String[] projection = new String[] { "_id",
						"folder_type",
						"display_from",
						"display_to", "to_message",
						"from_message", "cc",
						"bcc", "subject",
						"date_received",
						"importance", "flag_status",
						"body" };

				this.makeTaskMailId = getIntent().getLongExtra(
						"make_task_mail_id", -1);
				if (makeTaskMailId != -1) {
					Uri uri = ContentUris.withAppendedId(
							MessageColumns.contentUri, makeTaskMailId);
					queryHandler.startQuery(0,
							null, uri, projection, null, null,
							null);
				}
			}

		} else {
			// Existing tasks keep their folder, so the folder picker is hidden.
			folderLabel.setVisibility(View.GONE);
			folderSpinner.setVisibility(View.GONE);

			loadTask();
		}

		updateDateButtons();

		startDateButton.setOnClickListener(new DateClickListener(this,
				startDate));
		dueDateButton.setOnClickListener(new DateClickListener(this, dueDate));

		reminderDateButton.setOnClickListener(new DateClickListener(this,
				reminderDate));
		reminderTimeButton.setOnClickListener(new TimePickerClickListener(this,
				reminderDate));
	}

	@Override
	public void onClick(View v) {
		// finish runs after saveTask even when a new empty task was not inserted.
		if (v == saveButton) {
			saveTask();
			finish();
		} else if (v == cancelButton) {
			finish();
		} else if (v == categoryButton) {

			// The dialog starts from the current categories string, and the CategoryPickedListener
			// receives this activity.
			CategorySettingDialog dialog = new CategorySettingDialog(this,
					0, 0L, this.categories, true);
			dialog.setListener(new CategoryPickedListener(this));
			dialog.show();

		}

	}

	/**
	 * Renders all four buttons from the shared Date fields. The reminder date and time both come
	 * from reminderDate.
	 */
	final void updateDateButtons() {

		startDateButton.setText(dateFormat.format(startDate));
		dueDateButton.setText(dateFormat.format(dueDate));

		reminderDateButton.setText(dateFormat.format(reminderDate));
		reminderTimeButton.setText(timeFormat.format(reminderDate));
	}

	/**
	 * Stays null unless a new task is opened with isMakeTask set.
	 */
	private EditQueryHandler queryHandler;

	void showErrorDialog(int errorId) {
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(
				android.R.drawable.ic_dialog_alert).setPositiveButton(
				android.R.string.yes, null).create();

		// Only errorId 0 sets a message. Other ids show an alert with only the icon and the
		// positive button.
		switch (errorId) {
		case 0:
			dialog.setMessage(this.getResources().getString(
					R.string.error_end_time_later_start_time));
			break;
		default:
			break;
		};

		dialog.show();
	}
}
