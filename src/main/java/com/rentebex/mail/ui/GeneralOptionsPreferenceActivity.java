/*
 * Builds the general options screen from XML and wires one click listener to each of eight
 * preferences by key; each listener gets this activity. Account removal takes two steps. First,
 * handler message 101 sends REMOVE_ACCOUNT to the sync service. Then the ACCOUNT_REMOVED
 * broadcast, received for the whole life of the activity, dismisses the progress dialog, opens
 * Welcome and finishes.
 */
package com.rentebex.mail.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.common.FilterSelectDialog;
import com.rentebex.mail.ui.mail.ColorPickerDialog;
import com.rentebex.mail.ui.mail.ValuesListener;

/**
 * General options: categories, message colours, widget filters, settings export and import, and
 * removing the account.
 */
public class GeneralOptionsPreferenceActivity extends PreferenceActivity {
	SharedPreferences prefs;
	/**
	 * This is created by the field initializer, before onCreate runs.
	 */
	final ValuesListener colorListener = new WebViewColorChangeListener(this);
	ColorPickerDialog colorPickerDialog;
	FilterSelectDialog mailFilterDialog, tasksFilterDialog;
	/**
	 * Created once in onCreate and dismissed both by removedReceiver and in onDestroy.
	 */
	ProgressDialog progressDialog;
	/** Message 101 asks the sync service to remove the account. */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 101) {
				SyncControllerService.sendAction(GeneralOptionsPreferenceActivity.this,
						"com.rentebex.mail.intent.action.REMOVE_ACCOUNT", "GeneralOptions");
			}
		}
	};
	/** The account is gone: back to the account setup. */
	private final BroadcastReceiver removedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// progressDialog is created in onCreate before the receiver is registered, so it is
			// set when the broadcast arrives.
			progressDialog.dismiss();
			startActivity(new Intent(context, Welcome.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		progressDialog = new ProgressDialog(this);
		// Registered in onCreate rather than onResume, so the broadcast is also caught while
		// another screen is on top; it is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.rentebex.mail.intent.action.ACCOUNT_REMOVED");
		// API 33 and later require the exported flag on runtime receivers; not exported means only
		// this app's own broadcasts arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(removedReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(removedReceiver, filter);
		}
		// The preferences must be loaded before findPreference; a key missing from the XML would
		// make findPreference return null and the call that follows throw.
		addPreferencesFromResource(R.xml.general_options);
		findPreference("category_color").setOnPreferenceClickListener(new OpenCategoryColorSettingsClickListener(this));
		findPreference("category_enable").setOnPreferenceClickListener(new OpenCategoryEnableSettingsClickListener(this));
		findPreference("webview_color").setOnPreferenceClickListener(new WebViewColorClickListener(this));
		findPreference("widget_mail_filter").setOnPreferenceClickListener(new WidgetMailFilterClickListener(this));
		findPreference("widget_tasks_filter").setOnPreferenceClickListener(new WidgetTasksFilterClickListener(this));
		findPreference("export_settings").setOnPreferenceClickListener(new ExportSettingsClickListener(this));
		findPreference("import_settings").setOnPreferenceClickListener(new OpenSettingsFileListClickListener(this));
		findPreference("remove_account").setOnPreferenceClickListener(new RemoveAccountClickListener(this));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(removedReceiver);
		// The dialog is also dismissed here so that a showing dialog does not outlive the window.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
