/*
 * Account-manager callback that, once an add-account completes, starts a SyncRetryThread with
 * itself and returns. On cancellation or an authenticator or I/O failure, it logs and sends one
 * failure message to the handler.
 */
package com.rentebex.mail.engine;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.Properties;

/**
 * 添加帐号回调
 * 
 * 系统调用该类
 */
final class AddAccountCallback implements AccountManagerCallback {
	final Context context;
	final Properties properties;
	final Handler handler;

	AddAccountCallback(Context context, Properties properties, Handler handler) {
		this.context = context;
		this.properties = properties;
		this.handler = handler;
	}

	@Override
	public void run(AccountManagerFuture callback) {
		Bundle bundle;
		try {
			bundle = (Bundle) callback.getResult();
			bundle.keySet();
			// The thread is given this callback, whose context, properties and handler fields are
			// package-visible.
			SyncRetryThread worker = new SyncRetryThread(this);
			worker.start();
			return;
		} catch (OperationCanceledException e) {
			Log.d(SyncAccountManager.TAG, "addAccount was canceled");
		} catch (AuthenticatorException e) {
			Log.d(SyncAccountManager.TAG, "addAccount failed: " + e);
		} catch (IOException e) {
			Log.d(SyncAccountManager.TAG, "addAccount failed: " + e);
		}
		// Report the failure to the waiting handler
		Message msg = new Message();
		// All three failure kinds send the same what and arg1 values, so the handler cannot tell
		// them apart.
		msg.what = -1;
		msg.arg1 = -100;
		handler.sendMessage(msg);
	}
}
