/*
 * Asks the user to re-enter the stored lock password or PIN, checks it with LockPasswordStore, and
 * on a match returns RESULT_OK with the show-password checkbox state. setupViews reads the stored
 * policy to choose between password and PIN, then wires up the entry field, the custom keyboard
 * and the buttons. Both the OK button and the Enter key lead to verifyPassword, which keeps a
 * saved failure count while local wipe is on. In check mode a match also turns the screen lock
 * off, and back or cancel send the user to the home screen instead of only closing this activity.
 */
package com.rentebex.mail.engine.provision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.common.LockTimeActivity;

/**
 * Confirms an existing password.
 */
public class ConfirmLockPasswordActivity extends LockTimeActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	
    EditText passwordEntry;
	TextView headerText;
    SyncControllerService syncService;
    private boolean bound;
  
    private CheckBox showPasswordCheckBox;
    private KeyboardHelper keyboardHelper;
    private PasswordEntryKeyboardView keyboardView;
    private LockPasswordStore policyManager;
    private LockPasswordStore secondaryPolicyManager;
    private Button okButton;
    private Button cancelButton;
    private Button recoveryButton;
    /**
     * Set once in setupViews from the stored policy; it picks the header text and the keyboard
     * mode.
     */
    boolean complexPassword = false;
    /**
     * Comes from the "mode_check" intent extra and defaults to false when there is no intent or no
     * extra.
     */
    private boolean checkMode = false;

    private final static int HANDLER_SHOW_REMAIN = 101;
    private final static int HANDLER_CLEAR_ERROR_PWD = 103;
    
    /**
     * Set by the lockout branch of verifyPassword; after that, every later call ignores input, and
     * nothing in this class clears the flag.
     */
    private boolean locked = false;
    /**
     * Controls whether the recovery button is visible in onResume and whether a click on it sends
     * the recovery intent.
     */
    private boolean recoveryEnabled = false;

    /**
     * Receives a delayed HANDLER_CLEAR_ERROR_PWD after each wrong entry and HANDLER_SHOW_REMAIN on
     * lockout; ConfirmHandler holds the handling.
     */
    private final Handler handler = new ConfirmHandler(this);

    /**
     * The same connection object must go to both bindService and unbindService, so it is created
     * once per activity.
     */
    private ServiceConnection serviceConnection = new ConfirmServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        if (intent != null) {
        	checkMode = intent.getBooleanExtra("mode_check", false);
        }
		policyManager = LockPasswordStore.getInstance(this);
		secondaryPolicyManager = LockPasswordStore.getInstance(this);
		setupViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (checkMode) { 
				Intent intent = new Intent(Intent.ACTION_MAIN).
						addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
								Intent.FLAG_ACTIVITY_CLEAR_TOP).
								addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				handled = true;
				break;
			}
			// outside check mode the back key is handled normally
		default:
			handled = super.onKeyDown(keyCode, event);
		break;
		}
		return handled;
	}

	private void setupViews() {
		setContentView(R.layout.password_lock_activity);
		// Stops the window from working with the system input method, so typing goes through the
		// on-screen PasswordEntryKeyboardView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        okButton = (Button) findViewById(R.id.next_button);
        recoveryButton = (Button) findViewById(R.id.recovery_button);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        // Starts disabled because the field is empty; afterTextChanged enables it once there is at
        // least one character.
        okButton.setEnabled(false);
        recoveryButton.setOnClickListener(this);
        passwordEntry = (EditText) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.addTextChangedListener(this);
		keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
		headerText = (TextView) findViewById(R.id.headerText);
		PasswordPolicy pp = policyManager.loadPrefsPolicy();
		// type values above 1 require a password instead of a PIN
		complexPassword = pp.complexType > 1;
        headerText.setText(complexPassword ? R.string.lockpassword_confirm_your_password_header : R.string.lockpassword_confirm_your_pin_header);
		keyboardHelper = new KeyboardHelper(this, keyboardView, passwordEntry); 
		keyboardHelper.setVibratePattern(R.array.config_virtualKeyVibePattern);
		// mode 0 for passwords, mode 1 for PINs
		keyboardHelper.setKeyboardMode(complexPassword ? 0 : 1);
		keyboardView.requestFocus();
		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
		showPasswordCheckBox.setOnCheckedChangeListener(new ConfirmCheckedListener(ConfirmLockPasswordActivity.this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Focus goes back to the keyboard view rather than the text field, so the system input
		// method is not pulled up on pause or resume.
		keyboardView.requestFocus();
	}
	@Override
	protected void onResume() {
		super.onResume();
		keyboardView.requestFocus();
		if (this.recoveryEnabled)
			recoveryButton.setVisibility(View.VISIBLE);
		else
			recoveryButton.setVisibility(View.GONE);
	}

	private void verifyPassword() {

		final String password = passwordEntry.getText().toString();
		// An empty entry, or an activity already locked out, does nothing: no count change and no
		// message.
		if (!TextUtils.isEmpty(password) && !locked) 
		{   

			// check password count
			int failCount = 0;
			int limitPwdCount = 0;
			failCount = policyManager.getIntPref("pref_password_fail_count");
			limitPwdCount = policyManager.getIntPref("policy_password_fail");
			boolean matches = policyManager.matchesPassword(password);
			// Local wipe counting only applies when the configured limit is between 4 and 16.
			final int wipePoint = 4;
			if (matches) { 
				if (checkMode)
					policyManager.setScreenLockEnabled(false);
				Intent intent = new Intent();
				intent.putExtra("show_password", showPasswordCheckBox.isChecked());
				this.setResult(Activity.RESULT_OK, intent);
				finish();
				// finish() does not leave this method, so this zero is still saved at the end and
				// a correct entry clears earlier failures.
				failCount = 0;
			}
			else if (policyManager.getBooleanPref("pref_local_device_wipe")
					&& ((wipePoint <= limitPwdCount) && (limitPwdCount <= 16)))
			{
				failCount++;
				// Example: with limit 10 and a saved count of 8, the count becomes 9, which is
				// below 10, so the message reports 1 attempt left. With a saved count of 9 the
				// count reaches 10 and the lockout runs.
				if(failCount >= limitPwdCount)
				{   
					policyManager.setScreenLockEnabled(false);
					okButton.setEnabled(false);
					cancelButton.setEnabled(false);
					// Drops any pending clear-error message so it cannot follow the lockout
					// message sent next.
					handler.removeMessages(HANDLER_CLEAR_ERROR_PWD);
					handler.sendEmptyMessage(HANDLER_SHOW_REMAIN);
					locked = true;
					headerText.setText(getString(R.string.lockpassword_need_to_unlock_wrong_for_attempt, 0));
					// The saved count restarts at zero after a lockout.
					failCount = 0;
				}
				else
					showWrongPassword(getString(R.string.lockpassword_need_to_unlock_wrong_for_attempt, limitPwdCount - failCount));

			}
			else
			{
				showWrongPassword(getString(R.string.lockpassword_need_to_unlock_wrong));
			}
			policyManager.putIntPref("pref_password_fail_count", failCount);	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			verifyPassword();
			break;
		case R.id.recovery_button:
			if (this.recoveryEnabled)
				startService(new Intent("com.rentebex.mail.intent.action.SEND_RECOVERY").setPackage(getPackageName()));
			break;
		case R.id.cancel_button:
			this.setResult(Activity.RESULT_CANCELED);
			// A cancel always returns RESULT_CANCELED; in check mode it also brings up the home
			// screen before finishing.
			if (checkMode) {
				Intent mainIntent = new Intent(Intent.ACTION_MAIN).
						addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
								Intent.FLAG_ACTIVITY_CLEAR_TOP).
								addCategory(Intent.CATEGORY_HOME);
				startActivity(mainIntent);
			}
			finish();
			break;
		}
	}

	private void showWrongPassword(String msg) {
		headerText.setText(msg);
		passwordEntry.setText(null);
		// Each wrong entry empties the field and posts a clear-error message for 3 seconds later.
		handler.sendEmptyMessageDelayed(HANDLER_CLEAR_ERROR_PWD, 3000);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only an Enter key-down event checks the password; editor actions that arrive with a null
		// event are left unhandled.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			verifyPassword();
			handled = true;
		}
		return handled;
	}

	final void bindSyncService() {
		
		// The bound flag keeps repeated calls from binding twice, and unbindSyncService from
		// unbinding a connection that was never bound.
		if (!bound) {
            bindService(new Intent(this, SyncControllerService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
	}
	
	final void unbindSyncService() {
		
		if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, so clearing the field disables OK again.
		okButton.setEnabled(passwordEntry.getText().toString().length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
