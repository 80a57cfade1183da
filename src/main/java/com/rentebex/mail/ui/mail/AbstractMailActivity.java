package com.rentebex.mail.ui.mail;

import android.app.Activity;

/**
 * A mail screen whose list and view its helpers can ask to refresh.
 */
public abstract class AbstractMailActivity extends Activity {
    abstract void refresh(boolean force);

    abstract void refreshView(boolean force);
}
