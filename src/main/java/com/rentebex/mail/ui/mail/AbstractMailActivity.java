package com.rentebex.mail.ui.mail;

import android.app.Activity;

/** A mail screen that other parts can ask to reload its data or redraw its views. */
public abstract class AbstractMailActivity extends Activity {
    abstract void refresh(boolean force);

    abstract void refreshView(boolean force);
}
