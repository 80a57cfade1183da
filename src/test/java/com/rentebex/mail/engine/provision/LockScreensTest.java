package com.rentebex.mail.engine.provision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    @Test
    public void keyboardTypesShiftedLetterDeletesAndSubmits() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText entry = new EditText(activity);
        boolean[] submitted = new boolean[1];
        entry.setOnEditorActionListener((v, id, e) -> submitted[0] = true);
        KeyboardHelper keys = new KeyboardHelper(activity, new PasswordEntryKeyboardView(activity, null), entry);
        keys.setKeyboardMode(0);
        for (int code : new int[] {Keyboard.KEYCODE_SHIFT, 'a', 'b', '7', Keyboard.KEYCODE_DELETE, '\n'}) {
            keys.onKey(code, null);
        }
        assertEquals("Ab", entry.getText().toString());
        assertTrue(submitted[0]);
    }
}
