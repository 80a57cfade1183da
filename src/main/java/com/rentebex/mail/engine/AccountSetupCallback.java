/*
 * Account-manager callback for adding an account: when the future resolves, it makes the named
 * account's group visible through SyncAccountManager, and it only logs cancellation or
 * authenticator and I/O failures.
 */
package com.rentebex.mail.engine;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

/**
 * 添加Account设置
 */
final class AccountSetupCallback implements AccountManagerCallback {
    final Context context;
    final String accountName;

    AccountSetupCallback(Context context, String accountName) {
        this.context = context;
        this.accountName = accountName;
    }

    @Override
    public void run(AccountManagerFuture callback) {
        try {
            // getResult throws the three caught exceptions, and on any of them makeGroupVisible is
            // skipped.
            Bundle bundle = (Bundle) callback.getResult();
            bundle.keySet();
            SyncAccountManager.makeGroupVisible(context, accountName);
        } catch (OperationCanceledException e) {
            Log.d(SyncAccountManager.TAG, "addAccount was canceled");
        } catch (AuthenticatorException e) {
            Log.d(SyncAccountManager.TAG, "addAccount failed: " + e);
        } catch (IOException e) {
            Log.d(SyncAccountManager.TAG, "addAccount failed: " + e);
        }
        // Runs after success and after each caught failure, because no catch block returns.
        EngineNotifier.markAccountNotNeeded(context);
    }
}
