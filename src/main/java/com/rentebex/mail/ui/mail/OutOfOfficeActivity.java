/*
 * Loads the automatic-reply settings when created: it registers a receiver for six get and set
 * broadcast actions, shows a progress dialog and starts a get request through
 * SyncControllerService. Fields such as oofState, the enabled flags, the three reply messages and
 * startTime/endTime hold the loaded state. updateViews copies them into the widgets, and
 * readInputs copies the widgets back. Date and time edits act on startDate/endDate, which stay
 * apart from startTime/endTime until readInputs runs. The helper listeners get this activity and
 * use its package-private fields and methods.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.ServerOperation;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.LockActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Out of Office screen: reads the server's automatic replies, lets them be edited and saves them.
 */
public class OutOfOfficeActivity extends LockActivity {
	/**
	 * requestType holds one of these to mark which request is outstanding; onCreate sets
	 * REQUEST_GET_OOF once the load has started.
	 */
	static final int REQUEST_GET_OOF = 0;
	static final int REQUEST_SET_OOF = 1;
	static final String BODY_TYPE = "Text";

	/**
	 * -1 until loaded; updateViews treats any value but 1 or 2 as disabled and any value but 1 as
	 * scheduled.
	 */
	int oofState = -1;
	int requestType;
	Date startTime = new Date();
	/**
	 * The default window lasts one day, since 86400000 ms is 24 hours after the creation instant.
	 */
	Date endTime = new Date(startTime.getTime() + 86400000L);
	/**
	 * These are the dates being edited. They begin as the same objects as startTime/endTime, and
	 * readInputs copies them back.
	 */
	Date startDate = startTime;
	Date endDate = endTime;
	// The wire form of the times; UiUtils.toLocalTime/toUtcTime shift them to and from local time.
	final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	DateButton startDateView, startTimeView, endDateView, endTimeView;
	boolean internalEnabled, externalKnownEnabled, externalUnknownEnabled, suppressNextError;
	String internalReplyMessage, externalKnownReplyMessage, externalUnknownReplyMessage;
	CheckBox internalCheckBox, externalCheckBox;
	View externalAudienceView;
	ServerOperation getOofRequest, setOofRequest;
	private CheckBox enableCheckBox, scheduledCheckBox;
	private EditText internalMessage, externalMessage;
	private ProgressDialog progressDialog;
	private OutOfOfficeBroadcastReceiver receiver;
	private OutOfOfficeEnableListener enableListener;
	private OutOfOfficeDateClickListener startDateClick, endDateClick;
	private TimePickerClickListener startTimeClick, endTimeClick;

	/** Tells why a picked end was moved: -2 it was in the past, -1 before the start. */
	static void showEndMovedToast(OutOfOfficeActivity activity, int type) {
		Toast.makeText(activity, type == -2 ? R.string.oof_end_in_past : R.string.oof_end_before_start,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_out_of_office);
		setContentView(R.layout.out_of_office);
		enableCheckBox = (CheckBox) findViewById(R.id.oof_enable);
		scheduledCheckBox = (CheckBox) findViewById(R.id.oof_scheduled);
		startDateView = (DateButton) findViewById(R.id.oof_start_date);
		startTimeView = (DateButton) findViewById(R.id.oof_start_time);
		endDateView = (DateButton) findViewById(R.id.oof_end_date);
		endTimeView = (DateButton) findViewById(R.id.oof_end_time);
		internalCheckBox = (CheckBox) findViewById(R.id.oof_internal_check);
		internalMessage = (EditText) findViewById(R.id.oof_internal_message);
		externalCheckBox = (CheckBox) findViewById(R.id.oof_external_check);
		externalAudienceView = findViewById(R.id.oof_external_audience);
		externalMessage = (EditText) findViewById(R.id.oof_external_message);
		// The click listeners must exist before updateViews runs, because it calls setDate on each
		// of them.
		startDateView.setOnClickListener(startDateClick = new OutOfOfficeDateClickListener(this, startDate));
		endDateView.setOnClickListener(endDateClick = new OutOfOfficeDateClickListener(this, endDate));
		startTimeView.setOnClickListener(startTimeClick = new TimePickerClickListener(this, startDate));
		endTimeView.setOnClickListener(endTimeClick = new TimePickerClickListener(this, endDate));
		enableCheckBox.setOnCheckedChangeListener(enableListener = new OutOfOfficeEnableListener(this));
		internalCheckBox.setOnCheckedChangeListener(new OutOfOfficeInternalToggleListener(this));
		externalCheckBox.setOnCheckedChangeListener(new OutOfOfficeExternalToggleListener(this));
		findViewById(R.id.save).setOnClickListener(new OutOfOfficeSaveListener(this));
		findViewById(R.id.cancel).setOnClickListener(new OutOfOfficeCloseListener(this));
		// With nothing loaded yet, this shows the one-day default window with replies disabled. It
		// also needs enableListener set above, because it calls that listener directly.
		updateViews();
		receiver = new OutOfOfficeBroadcastReceiver(this);
		IntentFilter filter = new IntentFilter();
		for (String a : new String[] { "GET_OOF_STARTED", "GET_OOF_DONE", "GET_OOF_FAILED", "SET_OOF_STARTED",
				"SET_OOF_DONE", "SET_OOF_FAILED" }) {
			filter.addAction("com.rentebex.mail.intent.action." + a);
		}
		// From API 33, RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// The request handle is kept in getOofRequest, and the dialog is shown before the request
		// starts.
		showProgressDialog(getString(R.string.get_info));
		getOofRequest = SyncControllerService.requestGetOof(this);
		requestType = REQUEST_GET_OOF;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. The dialog is also dismissed so it does not
		// outlive the activity's window.
		unregisterReceiver(receiver);
		dismissProgressDialog();
		super.onDestroy();
	}

	void showProgressDialog(String message) {
		// The dialog is made once and reused; later calls only change its message and show it
		// again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setOnCancelListener(new OutOfOfficeCancelListener(this));
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	void dismissProgressDialog() {
		// Does nothing when no dialog was ever made or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** A cancelled request still ends in a FAILED broadcast: that one error is not shown. */
	void onRequestCanceled() {
		suppressNextError = true;
	}

	void showError(int status) {
		// UiUtils.getErrorMessage turns the status into text. Both the OK button and the dismissal
		// report back to this activity through listeners.
		AlertDialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(UiUtils.getErrorMessage(this, 0, status))
				.setPositiveButton(android.R.string.ok, new OutOfOfficeDialogCancelListener(this)).create();
		dialog.setOnDismissListener(new OutOfOfficeDismissListener(this));
		dialog.show();
	}

	/** Shows the loaded state; the edited dates become the loaded ones. */
	void updateViews() {
		startDate = startTime;
		endDate = endTime;
		startDateClick.setDate(startDate);
		startTimeClick.setDate(startDate);
		endDateClick.setDate(endDate);
		endTimeClick.setDate(endDate);
		// -1 (not loaded) and 0 leave the scheduled box checked; only 1 clears it.
		scheduledCheckBox.setChecked(oofState != 1);
		internalMessage.setText(internalReplyMessage);
		// One text box serves both external audiences. The unknown-sender text is shown when that
		// audience is on or when no known-sender text exists; for example, a null known text shows
		// the unknown one.
		externalMessage.setText(externalUnknownEnabled || externalKnownReplyMessage == null
				? externalUnknownReplyMessage : externalKnownReplyMessage);
		((Spinner) externalAudienceView).setSelection(externalUnknownEnabled ? 1 : 0);
		internalCheckBox.setChecked(internalEnabled);
		externalCheckBox.setChecked(externalKnownEnabled || externalUnknownEnabled);
		boolean enabled = oofState == 1 || oofState == 2;
		enableCheckBox.setChecked(enabled);
		// setChecked calls the listener only on a change
		enableListener.onCheckedChanged(enableCheckBox, enabled);
		updateDateTimeViews();
	}

	void updateDateTimeViews() {
		startDateView.setDate(startDate);
		startTimeView.setDate(startDate);
		endDateView.setDate(endDate);
		endTimeView.setDate(endDate);
	}

	void setInternalReplyEnabled(boolean enabled) {
		internalMessage.setEnabled(enabled);
	}

	void setExternalReplyEnabled(boolean enabled) {
		externalMessage.setEnabled(enabled);
	}

	/** Takes the edited state: OofState 0 off, 1 on, 2 on between the start and the end. */
	void readInputs() {
		// Reverses the copy in updateViews: the edited Date objects become the loaded ones.
		startTime = startDate;
		endTime = endDate;
		// Enable checked with scheduled unchecked gives 1. Enable unchecked gives 0, whatever the
		// scheduled box shows.
		oofState = !enableCheckBox.isChecked() ? 0 : scheduledCheckBox.isChecked() ? 2 : 1;
		internalEnabled = internalCheckBox.isChecked();
		internalReplyMessage = internalMessage.getText().toString();
		externalKnownEnabled = externalCheckBox.isChecked();
		// The unknown audience also needs the external box checked: position 1 with the box
		// cleared still gives false.
		externalUnknownEnabled = externalKnownEnabled && ((Spinner) externalAudienceView).getSelectedItemPosition() == 1;
		// Both external messages get the same text, so a later updateViews shows it for either
		// audience.
		externalKnownReplyMessage = externalUnknownReplyMessage = externalMessage.getText().toString();
	}
}
