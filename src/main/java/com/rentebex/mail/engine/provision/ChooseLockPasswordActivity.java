/*
 * Runs the screen where the user picks a new lock password or PIN and then types it again to
 * confirm it. The stored provision policy decides whether a password or a PIN is needed, the
 * minimum length, which character classes are required and whether simple patterns are refused. A
 * PasswordStage value moves from Introduction to NeedToConfirm, or to ConfirmWrong on a mismatch,
 * and updateUi redraws the header and Next button from that stage and the current text. A
 * confirmed entry is saved through LockPasswordStore, and outside settings or expiration mode a
 * policy command is queued.
 */
package com.rentebex.mail.engine.provision;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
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
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.ui.common.LockTimeActivity;

/**
 * Listens to its own text field, buttons and editor actions, so every edit, tap or Enter key goes
 * through updateUi or handleNextClick.
 */
public class ChooseLockPasswordActivity extends LockTimeActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

	private static final int CONFIRM_EXISTING_REQUEST = 58;

	EditText passwordEntry;
	
	/**
	 * Static, so one handler is shared by all instances; the delayed error-reset tasks and the
	 * policy command queue both post to it.
	 */
	private static Handler handler = new Handler();

	private static final String KEY_FIRST_PIN = "first_pin";
	private static final String KEY_UI_STAGE = "ui_stage";

	private LockPasswordStore policy;

	private TextView headerText;

	private KeyboardView keyboardView;

	/**
	 * Holds the entry accepted in the Introduction stage, so the confirmation can be compared with
	 * it; it is kept in the saved state so a recreated activity can still confirm.
	 */
	private String firstPin;
	
	private boolean complexPassword;
	private boolean simplePasswordAllowed;
	private int minLength;
	private int minComplexChars;
	
	private KeyboardHelper keyboardHelper;

	private CheckBox showPasswordCheckBox;

	/**
	 * Keep track internally of where the user is in choosing a password.
	 */
	private PasswordStage stage = PasswordStage.Introduction;

	private Button cancelButton;
	private Button nextButton;
	private boolean fromSettings = false;
	private boolean expirationMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null) {
			fromSettings = i.getBooleanExtra("Settings", false);
			expirationMode = i.getBooleanExtra("Expiration", false);
		}
		policy = LockPasswordStore.getInstance(this);
		PasswordPolicy pp = policy.loadProvisionPolicy();
		// type values above 1 require a password instead of a PIN; bit 0 allows simple passwords
		complexPassword = pp.complexType > 1;
		// For example, complexType 3 requires a password and allows simple ones, while complexType
		// 1 requires only a PIN.
		simplePasswordAllowed = (pp.complexType & 1) > 0;
		minLength = pp.minLength;
		minComplexChars = pp.complexCharCount;
		setupViews();
		if (savedInstanceState == null) {
			updateStage(PasswordStage.Introduction);
			// The current password must be confirmed first only on a fresh start outside settings;
			// a restored instance skips this so the check is not shown a second time.
			if (policy.isPasswordSet() && !policy.hasNoPassword()
					&& (!fromSettings))
				startActivityForResult(new Intent(this, ConfirmLockPasswordActivity.class),
						CONFIRM_EXISTING_REQUEST);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Redraws for the current stage, which by this point may have been restored from saved
		// state.
		updateStage(stage);

		keyboardView.requestFocus();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_UI_STAGE, stage.name());
		outState.putString(KEY_FIRST_PIN, firstPin);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String uiStageName = savedInstanceState.getString(KEY_UI_STAGE);
		firstPin = savedInstanceState.getString(KEY_FIRST_PIN);
		if (uiStageName != null) {
			stage = PasswordStage.valueOf(uiStageName);
			updateStage(stage);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CONFIRM_EXISTING_REQUEST:
			// If the existing password is not confirmed, the same result is passed back and the
			// screen closes without changing anything.
			if (resultCode != Activity.RESULT_OK) {
				setResult(resultCode);
				finish();
			} else {
				if (showPasswordCheckBox != null && data != null) {
					boolean showPassword = data.getBooleanExtra("show_password", false);
					if (showPasswordCheckBox.isChecked() != showPassword)
						showPasswordCheckBox.setChecked(showPassword);
				}
			}
		}
	}

	protected void updateStage(PasswordStage stage) {
		this.stage = stage;
		updateUi();
	}

	private void updateUi() {
		String password = passwordEntry.getText().toString();
		final int passwordLength = password.length();
		// In Introduction the text is checked live on every edit; in the later stages Next is
		// enabled for any entry that is not empty, because the only check there is the match
		// against firstPin.
		if (stage == PasswordStage.Introduction) {
			if (passwordLength > 0) {
				if (passwordLength < minLength) {
					String msg = getString(R.string.lockpassword_pin_too_short, minLength);
					headerText.setText(msg);
					nextButton.setEnabled(false);
				} else {
					String error = validatePassword(password);
					if (error != null) {
						headerText.setText(error);
						nextButton.setEnabled(false);
					} else {
						headerText.setText(R.string.lockpassword_press_continue);
						nextButton.setEnabled(true);
					}
				}
			} else {
				int message = complexPassword ?
						PasswordStage.Introduction.headerTextRes :
							PasswordStage.Introduction.pinHeaderTextRes;
				headerText.setText(message);
				nextButton.setEnabled(false);
			}
		}
		else {
			int message = complexPassword ? stage.headerTextRes : stage.pinHeaderTextRes;
			headerText.setText(message);
			nextButton.setEnabled(passwordLength > 0);
		}
		nextButton.setText(stage.buttonTextRes);
	}

	/**
	 * Returns null when the entry is acceptable, otherwise the first error message found: length,
	 * then simple pattern, then illegal character, then the class rules.
	 */
	private String validatePassword(String password) {
		String result = null;
		if (password.length() < minLength) {
			result = this.getString(R.string.lockpassword_pin_too_short, minLength);
		}
		else if (isSimplePassword(password)) {
			result = this.getString(R.string.lockpassword_password_not_allow_simple);
		}
		else {
			boolean hasNumeric = false;
			boolean hasLower = false;
			boolean hasUpper = false;
			boolean hasSymbol = false;
			int alphaCount = 0;
			for (int i = 0; i < password.length(); i++) {
				char key = password.charAt(i);
				// Rejects space, control characters and anything outside ASCII; the loop stops at
				// the first such character.
				if (key <= 0x20 || key > 0x7f) {
					result = this.getString(R.string.lockpassword_illegal_character);
					break;
				}
				if (key >= '0' && key <= '9')
					hasNumeric = true;
				else if (key >= 'A' && key <= 'Z') {
					hasUpper = true;
					alphaCount++;
				}
				else if (key >= 'a' && key <= 'z') {
					hasLower = true;
					alphaCount++;
				}
				else 
					hasSymbol = true;
			}
			if (result == null) {
				if (complexPassword) {
					if (alphaCount <= 0) 
						result = this.getString(R.string.lockpassword_password_requires_alpha);
					else {
						// each level also demands the requirements of the levels below it
						switch (minComplexChars) {
						case 4:
							if (!(hasUpper && hasLower)) {
								result = this.getString(R.string.lockpassword_password_requires_character);
								break;
							}
						case 3:
							if (!hasSymbol) {
								result = this.getString(R.string.lockpassword_password_requires_symbol);
								break;
							}
						case 2:
						case 1:
							if (!hasNumeric) 
								result = this.getString(R.string.lockpassword_password_requires_digit);
						}
					}
				}
				else  {
					// PIN type
					if (alphaCount > 0)
						result = this.getString(R.string.lockpassword_pin_contains_non_digits);
				}
			}
		}
		return result;
	}

	/**
	 * Is never true when simple passwords are allowed, and is always false for an empty entry.
	 */
	private boolean isSimplePassword(String password) {
		boolean result = false; 
		if (!simplePasswordAllowed) {
			// detects a single repeated character or a sequence with a constant step
			boolean hasRep = password.length() > 1;
			boolean hasSeq = password.length() > 2;
			int step = 0;
			char buffer = 0;
			for (int i = 0; i < password.length(); i++) {
				char key = password.charAt(i);
				if (buffer != 0) {
					if (step != 0) {
						// The step is only known after the second character, so the sequence test
						// starts at the third. For "1234" every step is 1 and hasSeq stays true;
						// "1243" fails at the step from 4 to 3.
						hasSeq = (key - buffer == step) && hasSeq;
					} 
					step = key - buffer;
					hasRep = (buffer == key) && hasRep;
				}
				buffer = key;
			}
			// A constant-step run that has '0' after its first position but not at its end is not
			// treated as simple. For "3210" the zero is last, so it stays simple; "/01" has its
			// zero at index 1 of 3, so it does not.
			int zeroIndex = password.indexOf('0', 1);
			if (hasSeq && (zeroIndex != password.length() - 1) && zeroIndex > 0)
				hasSeq = false;
			result = hasRep || hasSeq;
		}
		return result;
	}

	private void setupViews() {
		setContentView(R.layout.password_lock_activity);
		// Lets the window take focus without showing the system input method, because text comes
		// from the in-layout keyboard view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, 
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);
		nextButton = (Button) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		keyboardView = (PasswordEntryKeyboardView) findViewById(R.id.keyboard);
		passwordEntry = (EditText) findViewById(R.id.password_entry);
		passwordEntry.setOnEditorActionListener(this);
		passwordEntry.addTextChangedListener(this);
		// Connects the custom keyboard view to the entry field.
		keyboardHelper = new KeyboardHelper(this, keyboardView, passwordEntry); 
		keyboardHelper.setVibratePattern(R.array.config_virtualKeyVibePattern);
		// mode 0 for passwords, mode 1 for PINs
		keyboardHelper.setKeyboardMode(complexPassword ? 0 : 1);

		headerText = (TextView) findViewById(R.id.headerText);

		keyboardView.requestFocus();
		
		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_password);
		showPasswordCheckBox.setOnCheckedChangeListener(new ChooseCheckedListener(ChooseLockPasswordActivity.this));
	}

	private void handleNextClick() {
		String password = passwordEntry.getText().toString();
		// An empty entry does nothing, whatever the stage.
		if (!TextUtils.isEmpty(password)) {
			String error = null;
			if (stage == PasswordStage.Introduction) {
				error = validatePassword(password);
				if (error == null) {
					boolean inHistory = policy.isInPasswordHistory(password);
					// An entry found in the password history is refused with its own message, even
					// when it passes validation.
					if (!inHistory) {
						firstPin = password;
						updateStage(PasswordStage.NeedToConfirm);
						// clear pin text
						passwordEntry.setText("");
					} else {
						error = getString(R.string.lockPassword_need_to_new_password);
					}
				}
			}
			else if (stage == PasswordStage.NeedToConfirm) {
				// On a match the password is saved and marked as set before completeSetup, so the
				// state is stored before the result is returned.
				if (firstPin.equals(password)) {
					policy.savePassword(password);
					policy.setPasswordSet(true);
					this.setResult(Activity.RESULT_OK);
					completeSetup();
					finish();
				}
				else {
					updateStage(PasswordStage.ConfirmWrong);
					CharSequence tmpPassword = passwordEntry.getText();
					// Selects the wrong entry so the next key press replaces it; that edit also
					// moves ConfirmWrong back to NeedToConfirm in afterTextChanged.
					if (tmpPassword != null)
						Selection.setSelection((Spannable) tmpPassword, 0, tmpPassword.length());
				}
			}
			if (error != null) {
				// Errors come only from the Introduction stage, so the reset task is always given
				// Introduction.
				showErrorThenReset(error, stage);
			}
		}
	}

	/**
	 * The message shows at once; after 3000 ms a ChooseTaskRunnable is run with resetStage. Typing
	 * before then calls updateUi, which may replace the message.
	 */
	private void showErrorThenReset(String message, PasswordStage resetStage) {
		headerText.setText(message);
		ChooseTaskRunnable task = new ChooseTaskRunnable(ChooseLockPasswordActivity.this, resetStage);
		handler.postDelayed(task, 3000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_button:
			handleNextClick();
			break;
			
		case R.id.cancel_button:
            finish();
            break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Only an Enter key press counts; editor actions that come without a KeyEvent are not
		// handled and are left to the default handling.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			handleNextClick();
			handled = true;
		}
		return handled;
	}

	private void completeSetup() {
		policy.setPasswordLockEnabled(false);
		// clear the password request notification
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(4);
		// Settings and expiration flows only change the password; otherwise the saved temporary
		// policy key is queued as a policy command. If no activated account is found, the queue
		// step is skipped and the broadcast is still sent.
		if (! fromSettings && !expirationMode) {	
			try {
				String policyKey = AccountStore.getInstance(this).getString("temp_policy_key");
				SyncControllerService.queuePolicyCommand(this, policyKey, handler);
			} catch (ActivatedAccountNotFoundException e) { }
			
			Intent intent = new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED");
			sendBroadcast(intent);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit after a mismatch goes back to NeedToConfirm, so the error header shows only
		// until the user types again.
		if (stage == PasswordStage.ConfirmWrong){
			stage = PasswordStage.NeedToConfirm;
		}
		updateUi();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
