/*
 * Handles the download switch on the mail detail view by asking MailDetailView to download the
 * selected mail's body. When a check fails, it shows a toast and sets the switch back to
 * unchecked. A missing network stops everything first. A truncated body then downloads directly,
 * while any other body also needs mounted external storage and enough free space for its inline
 * parts.
 */
package com.rentebex.mail.ui.mail;

import android.database.Cursor;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.StorageInfo;
import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.ui.UiUtils;

class MailDetailDownloadToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MailDetailView detailView;

	MailDetailDownloadToggleListener(MailDetailView detailView) {
		this.detailView = detailView;
	}

	public void onCheckedChanged(CompoundButton switcher, boolean isChecked) {
		// This check runs for both on and off changes, so even switching off fails while offline.
		if (!UiUtils.isNetworkAvailable(this.detailView.activity)) {
			Toast.makeText(this.detailView.activity, this.detailView.activity.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
			switcher.setChecked(false);
			return;
		}
		// With no selected item the switch is left as it is and nothing is downloaded.
		Cursor item = (Cursor) this.detailView.list.getSelectedItem();
		if (item != null) {
			long itemId = item.getLong(item.getColumnIndexOrThrow("_id"));
			// downloadBody receives isChecked, so turning the switch off also reaches it through
			// this branch.
			if (item.getLong(item.getColumnIndexOrThrow("body_truncated")) == 1) {
				this.detailView.downloadBody(isChecked, false, itemId);
			} else if (!EngineNotifier.isExternalStorageMounted()) {
				Toast.makeText(this.detailView.activity, this.detailView.activity.getString(R.string.error_sd_not_insert), Toast.LENGTH_SHORT).show();
				switcher.setChecked(false);
			} else {
				long freeSpace = StorageInfo.getAvailableSpace();
				long storageNeeded = AttachmentColumns.getInlineSize(this.detailView.activity.getContentResolver(), itemId);
				// Free space must exceed the inline size by 1048576. For example, an inline size
				// of 200000 needs more than 1248576 free.
				if (freeSpace < storageNeeded + 1048576) {
					Toast.makeText(this.detailView.activity, this.detailView.activity.getString(R.string.download_failed_storage_low_message), Toast.LENGTH_SHORT).show();
					switcher.setChecked(false);
				} else {
					this.detailView.downloadBody(isChecked, false, itemId);
				}
			}
		}
	}
}
