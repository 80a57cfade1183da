/*
 * Drives account removal in MdmPopupDialog. Message 101 waits for the sync service binding, then
 * starts SettingsHandlerRunnable off the UI thread. Message 102 unbinds, resets the version check
 * and opens Welcome.
 */
package com.rentebex.mail.mdm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rentebex.mail.ui.Welcome;

class PopupHandler extends Handler {
	final MdmPopupDialog dialog;
	
	PopupHandler(MdmPopupDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (this.dialog.isFinishing()) {
			Log.w(MdmPopupDialog.TAG, "isFinishing - msg discarded");
			return;
		}
		switch (msg.what) {
		case 101: {
			if (this.dialog.syncService == null) {
				dialog.bindSyncService();
				// arg1 counts retries made one second apart. Starting at 0, message 101 is
				// reposted for values 0 through 9, and the dialog gives up at 10, after about ten
				// seconds.
				if (msg.arg1 < 10) {
					sendMessageDelayed(obtainMessage(101, msg.arg1 + 1, 0),
							1000L);
				} else {
					Log.w(MdmPopupDialog.TAG, "Service binding timeouted");
					if (this.dialog.progressDialog != null) {
						this.dialog.progressDialog.dismiss();
					}
					this.dialog.finish();
				}
			} else {
				new Thread(new SettingsHandlerRunnable(this)).start();
			}
			break;

		}

		case 102: {
			this.dialog.unbindSyncService();
			this.dialog.resetVersionCheck();
			Intent intent = new Intent(this.dialog, Welcome.class);
			this.dialog.startActivity(intent);
			this.dialog.finish();
			break;
		}
		}
		super.handleMessage(msg);
	}

}
