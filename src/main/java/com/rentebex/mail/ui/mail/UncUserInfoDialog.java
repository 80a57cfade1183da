/*
 * Built for one failed download row: show() inflates the credential form and keeps its two fields,
 * and the dialog's download button calls back into onClick. That click deletes the old row and
 * starts a new download of the same mail item and path with the entered user id and password.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.UncManagerColumns;

/**
 * Asks for the user id and password of a UNC share that refused the download, then tries again.
 */
class UncUserInfoDialog implements DialogInterface.OnClickListener {
    final UNCDownloadManagerActivity activity;
    final DownloadItem item;
    /**
     * Set only in show(), so onClick depends on show() having run first.
     */
    EditText userEdit, passwordEdit;

    UncUserInfoDialog(UNCDownloadManagerActivity activity, DownloadItem item) {
        this.activity = activity;
        this.item = item;
    }

    void show() {
        View v = activity.getLayoutInflater().inflate(R.layout.unc_user_info_dialog, null);
        userEdit = (EditText) v.findViewById(R.id.unc_user_id);
        passwordEdit = (EditText) v.findViewById(R.id.unc_password);
        ((CheckBox) v.findViewById(R.id.unc_show_password)).setOnCheckedChangeListener(new UncPasswordVisibilityListener(this, activity));
        new AlertDialog.Builder(activity).setTitle(item.displayName).setView(v)
                .setPositiveButton(R.string.unc_manager_download, this).setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // the download with the user's credentials takes the place of the refused one
        activity.getContentResolver().delete(UncManagerColumns.contentUri, "_id=?", new String[] {String.valueOf(item.id)});
        // Passes the original UNC path, not the local path, because the file is fetched from the
        // share again.
        UNCDownloadManagerActivity.startDownload(activity, item.mailItemId, item.originalPath,
                userEdit.getText().toString(), passwordEdit.getText().toString());
    }
}
