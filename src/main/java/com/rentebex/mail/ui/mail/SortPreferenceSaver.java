/*
 * Saves the chosen mail sort and the checkbox's save flag to preferences, with one commit for
 * each. It then makes the selected sort the current one and posts SortAppliedRunnable to the UI
 * thread.
 */
package com.rentebex.mail.ui.mail;

import android.content.SharedPreferences;

class SortPreferenceSaver
        implements Runnable
{
    final ConfirmSyncListener host;

    SortPreferenceSaver(ConfirmSyncListener listener)
    {
        this.host = listener;
    }

    public void run()
    {
        SharedPreferences.Editor editor = this.host.mainView.preferences.edit();
        editor.putInt("preference_mail_sort", this.host.mainView.selectedSort);
        editor.commit();
        editor.putBoolean("preference_mail_sort_flag_save", this.host.checkBox.isChecked());
        editor.commit();
        this.host.mainView.currentSort = this.host.mainView.selectedSort;
        this.host.mainView.runOnUiThread(new SortAppliedRunnable(this));
    }
}
