package com.rentebex.mail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentebex.mail.ui.SyncActivity;
import com.rentebex.stub.ActiveSyncServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app under Robolectric: the ActiveSync stand-in runs on this machine (user
 * -Duser=name:password, default alice:secret), SyncActivity starts, and the visible texts of each
 * screen it opens (and of a showing dialog) are printed. Not in the default test run (the name
 * does not match surefire's patterns); run it with {@code mvn -B -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The limit of 2 keeps colons in the password: "bob:a:b" gives user bob and password
        // "a:b". A value without a colon gives one element, so user[1] throws.
        String[] user = System.getProperty("user", "alice:secret").split(":", 2);
        ActiveSyncServer server = new ActiveSyncServer(0).start();
        server.addUser(user[0], user[1], user[0] + "@example.com", user[0]);
        // The address printed is the port the server reports.
        System.out.println("ActiveSync stand-in: http://127.0.0.1:" + server.getPort() + " user " + user[0] + "@example.com");
        Activity a = Robolectric.buildActivity(SyncActivity.class).setup().get();
        print(a);
        // Only the first activity that SyncActivity started is opened and printed.
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next != null) {
            print(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
        }
        // The latest dialog may already be dismissed, which is why isShowing is checked.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("-- dialog");
            texts(d.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(Activity a) {
        System.out.println("-- " + a.getClass().getSimpleName() + ": " + a.getTitle());
        texts(a.getWindow().getDecorView());
    }

    private static void texts(View v) {
        // A hidden view is skipped together with all of its children.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty field prints its hint. A field with text prints only the text.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                System.out.println(s);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
