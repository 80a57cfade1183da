/*
 * Tests the lock-password screens and the password keyboard under Robolectric. Each test begins
 * with the shared LockPasswordStore cleared and given a temporary policy with a password length of
 * 6, which the screens use while no account is activated; after each test the store is cleared
 * again and the account store released. The first test adds a provider and an account whose stored
 * policy the view and settings screens show, while the others work from the temporary policy
 * alone.
 */
package com.rentebex.mail.engine.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.TestAccount;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EmailProvider;
import com.rentebex.mail.ui.common.LockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    /**
     * The singleton LockPasswordStore, shared by the tests and the screens they open.
     */
    private LockPasswordStore store;

    @Before
    public void policyOfSixCharacters() {
        store = LockPasswordStore.getInstance(RuntimeEnvironment.getApplication());
        store.resetPrefs();
        // Both resets run before the temporary policy is written, so no value from an earlier test
        // remains.
        store.resetTempPolicy();
        // no activated account: the policy comes from the temp preferences
        store.putBooleanPref("temp_plicy_pass_use", true);
        store.putIntPref("temp_plicy_pass_length", 6);
    }

    @After
    public void releaseAccount() {
        store.resetPrefs(); // the store outlives the test's application
        AccountStore.releaseInstance();
    }

    /** The server policy stored on the account is listed; the policy screen changes the password and resets the policy. */
    @Test
    public void policyScreensListServerPolicyChangePasswordAndReset() {
        Robolectric.setupContentProvider(EmailProvider.class, EmailProvider.AUTHORITY);
        // An empty password and a host name are enough here, since no test in this class connects
        // to a server.
        TestAccount.insert(RuntimeEnvironment.getApplication().getContentResolver(), "alice", "", "mail.example.org");
        AccountStore account = AccountStore.getInstance(RuntimeEnvironment.getApplication());
        // Setting policy_key gives Reset something to clear; the length and encryption values
        // drive the listed policy lines.
        account.updateString("policy_key", "123");
        account.updateBoolean("provision_lock", true);
        account.updateInt("policy_pass_minlength", 8);
        account.updateBoolean("policy_encryption_device", true);

        Activity view = Robolectric.buildActivity(ProvisionSettingsViewActivity.class).setup().get();
        String text = ((TextView) view.findViewById(R.id.contents)).getText().toString();
        // Each policy name is on its own line after the prefix, and a valued policy is shown as
        // name, space, colon, space, value.
        assertTrue(text, text.startsWith(view.getString(R.string.server_polices_prefix) + "\nDevicePasswordEnabled\n"));
        assertTrue(text, text.contains("MinDevicePasswordLength : 8\n") && text.contains("RequireDeviceEncryption\n"));

        Activity settings = Robolectric.buildActivity(PolicySettingsActivity.class).setup().get();
        settings.findViewById(R.id.Change_Password).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChooseLockPasswordActivity.class.getName(), change.getComponent().getClassName());
        // The Settings extra tells the password screen it was opened from the policy settings.
        assertTrue(change.getBooleanExtra("Settings", false));
        settings.findViewById(R.id.Reset).performClick();
        // Reset clears the stored policy key and leaves the provision policy inactive.
        assertNull(account.getString("policy_key"));
        assertFalse(store.loadProvisionPolicy().active);
    }

    @Test
    public void resumeOpensLockScreenWhenPolicyDemandsPassword() {
        // With the lock enabled, LockActivity forwards to ProvisionLockActivity during setup.
        store.setPasswordLockEnabled(true);
        Activity screen = Robolectric.buildActivity(LockActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProvisionLockActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void choosePasswordThenUnlockAndCountWrongAttempt() {
        ChooseLockPasswordActivity choose = Robolectric.buildActivity(ChooseLockPasswordActivity.class).setup().get();
        TextView header = choose.findViewById(R.id.headerText);
        // Four digits are shorter than the policy's 6, so the header shows the too-short message
        // formatted with 6 and Next is disabled.
        choose.passwordEntry.setText("7392");
        assertEquals(choose.getString(R.string.lockpassword_pin_too_short, 6), header.getText().toString());
        assertTrue(!choose.findViewById(R.id.next_button).isEnabled());
        // The loop enters the same six digits twice: the first click takes the password, the
        // second confirms it and finishes the screen.
        for (int i = 0; i < 2; i++) {
            choose.passwordEntry.setText("739251");
            choose.findViewById(R.id.next_button).performClick();
        }
        assertTrue(choose.isFinishing() && store.isPasswordSet());

        ConfirmLockPasswordActivity confirm = Robolectric.buildActivity(ConfirmLockPasswordActivity.class).setup().get();
        // One wrong digit counts a failed attempt, and the header is formatted with 9 after that
        // single failure.
        confirm.passwordEntry.setText("739250");
        confirm.findViewById(R.id.next_button).performClick();
        assertEquals(1, store.getIntPref("pref_password_fail_count"));
        assertEquals(confirm.getString(R.string.lockpassword_need_to_unlock_wrong_for_attempt, 9), confirm.headerText.getText().toString());
        confirm.passwordEntry.setText("739251");
        // The correct password sets RESULT_OK and resets the fail count to 0.
        confirm.findViewById(R.id.next_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertEquals(0, store.getIntPref("pref_password_fail_count"));
    }

    @Test
    public void keyboardTypesShiftedLetterDeletesAndSubmits() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText entry = new EditText(activity);
        boolean[] submitted = new boolean[1];
        entry.setOnEditorActionListener((v, id, e) -> submitted[0] = true);
        // The helper sends the keyboard view's key events to the entry field.
        KeyboardHelper keys = new KeyboardHelper(activity, new PasswordEntryKeyboardView(activity, null), entry);
        keys.setKeyboardMode(0);
        // Shift capitalises only the next letter, so a becomes A while b stays lower case; 7 is
        // typed then removed by delete, and the newline fires the editor action, giving "Ab" and a
        // submit.
        for (int code : new int[] {Keyboard.KEYCODE_SHIFT, 'a', 'b', '7', Keyboard.KEYCODE_DELETE, '\n'}) {
            keys.onKey(code, null);
        }
        assertEquals("Ab", entry.getText().toString());
        assertTrue(submitted[0]);
    }
}
