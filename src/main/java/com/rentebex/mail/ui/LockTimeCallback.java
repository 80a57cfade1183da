package com.rentebex.mail.ui;

/**
 * Callback for a selected lock time.
 *
 */
public interface LockTimeCallback {

    /**
     * The value passed is a number of minutes.
     */
    public abstract void onTimeSelected(int i);
}
