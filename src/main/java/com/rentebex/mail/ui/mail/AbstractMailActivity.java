package com.rentebex.mail.ui.mail;

import com.rentebex.mail.ui.common.LockActivity;

/**
 * A mail screen whose list and view its helpers can ask to refresh.
 */
public abstract class AbstractMailActivity extends LockActivity {
    /**
     * Helpers call these two after data changes; each subclass decides what force does.
     */
    abstract void refresh(boolean force);

    abstract void refreshView(boolean force);
}
