/*
 * Runs a folder sync with the context, properties and handler of an AddAccountCallback and posts
 * the outcome like FolderSyncThread, or what -1 with arg1 -100 if an exception escapes. Whenever
 * the result is not 1, including after an exception, it waits one second and removes all accounts
 * through SyncAccountManager.
 */
package com.rentebex.mail.engine;

import android.os.Message;

import com.rentebex.mail.engine.activesync2.AccountSetupHelper;

class SyncRetryThread extends Thread
{
    SyncRetryThread(AddAccountCallback addAccountCallback)
    {
        super();
        callback = addAccountCallback;
    }

    public void run()
    {
        int i;
        // Starting at -1 makes an exception before syncFolders returns count as failure in the
        // finally block.
        i = -1;
		
		try {
			i = SyncControllerService.syncFolders(callback.context, callback.properties);
			if (callback.handler != null) {
				Message message = new Message();
				message.what = i == 1 ? 2 : -1;
				message.arg1 = i;
				if (i == -4)
					message.obj = AccountSetupHelper.getErrorDetail();
				callback.handler.sendMessage(message);
			}
		} catch (Exception excetpion) {
			Message message1 = new Message();
			message1.what = -1;
			message1.arg1 = -100;
			// Code -100 marks an unexpected exception; it is sent only when a handler is set.
			if (callback.handler != null)
				callback.handler.sendMessage(message1);
		}
		finally{
			// Remove the accounts again unless the sync succeeded.
			if (i != 1) {
				try {
					// If the wait is interrupted the trace is printed and removal still runs.
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				SyncAccountManager.removeAllAccounts( callback.context );
			}
		}
	}

    final AddAccountCallback callback;
}
