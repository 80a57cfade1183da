/*
 * Background task that copies the contacts in the listener's cursor to the device and reports
 * through a Handler. When EngineNotifier.isSdkAtLeast(true, 5) holds, the whole cursor goes to
 * ContactSyncer together with the account's email address. Otherwise each row is synced by its
 * _id, and a what-0 message with the running count and the total follows each row. Whatever
 * happens, a what-1 message is sent, the wake lock is released and the cursor is closed.
 */
package com.rentebex.mail.ui.contacts;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.providers.contacts.ContactSyncer;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

class CopyContactsRunnable implements Runnable
{
	final CopyContactsClickListener task;
	final Handler handler;



	CopyContactsRunnable (final CopyContactsClickListener _activity, final Handler _handler)
	{
		super ();
		task = _activity;
		handler = _handler;
	}



	@Override
	public void run ()
	{
		final PowerManager pm = (PowerManager) task.activity.getSystemService (Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running during the copy even if the screen turns off.
		final WakeLock wakeLock = pm.newWakeLock (PowerManager.PARTIAL_WAKE_LOCK, "CopyToPhone");
		wakeLock.acquire ();
		try {
			if (task.cursor != null) {
				if (EngineNotifier.isSdkAtLeast (true, 5)) {

					// An empty cursor makes moveToFirst fail, so nothing is pushed.
					if (task.cursor.moveToFirst ()) {
						final String emailAddress = AccountStore.getInstance (task.activity).getString ("email_address");
						ContactSyncer.pushFromCursor (task.activity, emailAddress, task.cursor);
					}

				} else if (task.cursor.moveToFirst ()) {
					final int max = task.cursor.getCount ();
					int progress = 0;

					do {
						try {
							ContactsSyncHelper.syncContactToLocal (task.activity.getContentResolver (), task.cursor.getLong (task.cursor.getColumnIndexOrThrow ("_id")));
						}
						catch (final Exception e) {
							Log.w (ContactsListActivity.TAG, e.getMessage ());
						}
						finally {
							// progress is reported even when a single contact fails
							handler.obtainMessage (0, ++ progress, max).sendToTarget ();
						}
					} while (task.cursor.moveToNext ());
				}

			}
		}
		catch (final Exception e) {
			Log.e (ContactsListActivity.TAG, "Unknown exceptions");
		}
		finally {
			// Sent in the finally block so the progress dialog is dismissed even after a failure.
			handler.obtainMessage (1).sendToTarget ();
			wakeLock.release ();
			if (task.cursor != null) {
				task.cursor.close ();
			}
		}
	}
}
