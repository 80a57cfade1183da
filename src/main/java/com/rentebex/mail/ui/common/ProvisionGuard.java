/*
 * Decides whether to show the lock activity or to ask the user to confirm the lock.
 * enforceProvisionPolicy does nothing when device-manager policy already holds an active lock.
 * Otherwise it checks the local password-lock setting, the idle time since the last recordActivity
 * call and password expiry. It then either starts ProvisionLockActivity or calls
 * promptConfirmLock. recordActivity stores the current time as the screen lock time that the next
 * check compares against, but only when no device manager is active.
 */
package com.rentebex.mail.ui.common;

import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.provision.LockPasswordStore;
import com.rentebex.mail.engine.provision.ProvisionLockActivity;
import com.rentebex.mail.engine.provision.ProvisionManager;
import com.rentebex.mail.engine.provision.SecureStore;

/**
 * Checks provision policy and shows the lock page if the password lock is enabled
 * or the password has expired, or asks to confirm the lock after inactivity.
 */
public class ProvisionGuard {
    public static void enforceProvisionPolicy(Context context) {
        // SecureStore is initialised before any lock setting below is read.
        SecureStore.init(context);

        // policy lock takes precedence over local lock
        if (!ProvisionManager.isDeviceManagerActive() ||
                !new ProvisionManager(context, false).isLockActive()) {

            boolean lockPassword = false;
            boolean confirmPassword = false;
            boolean expired = false;

            LockPasswordStore lockPasswordStore = LockPasswordStore.getInstance(context);
            if (lockPasswordStore.isPasswordLockEnabled()) {
                lockPassword = true;
            }

            if (!ProvisionManager.isDeviceManagerActive() && lockPasswordStore.isPasswordSet()) {
                long lockTime = lockPasswordStore.getScreenLockTime();
                long current = System.currentTimeMillis();
                // The stored value is multiplied by 1000L so the product is a long in
                // milliseconds, comparable with currentTimeMillis; for example, 300 becomes
                // 300000.
                long lockPeriod = lockPasswordStore.getIntPref("policy_password_lock_time") * 1000L;
                // Confirmation is skipped only when screen lock is off and the idle time is within
                // the period. For example, with a 300000 ms period, activity 200000 ms ago skips
                // the prompt, while activity 400000 ms ago prompts.
                if (!lockPasswordStore.isScreenLockEnabled() && (current - lockTime) <= lockPeriod) {
                    confirmPassword = false;
                } else {
                    confirmPassword = true;
                }

                // Expiry overrides the confirm prompt, so the full lock page opens instead and
                // carries the expiration flag.
                if (lockPasswordStore.isPasswordExpired(lockPasswordStore.loadProvisionPolicy().historyCount)) {
                    expired = true;
                    lockPassword = true;
                    confirmPassword = false;
                }
            }

            // When both a lock and a confirm would apply, the full lock page wins.
            if (lockPassword) {
                Intent lockIntent = new Intent(context, ProvisionLockActivity.class);
                if (expired) {
                    lockIntent.putExtra("Expiration", true);
                }
                context.startActivity(lockIntent);
            } else if (confirmPassword) {
                new ProvisionManager(context, false).promptConfirmLock();
            }

        }
    }

    public static void recordActivity(Context context) {
        // This matches the check above, which reads the lock time only when no device manager is
        // active.
        if (!ProvisionManager.isDeviceManagerActive()) {
            LockPasswordStore lockPasswordStore = LockPasswordStore.getInstance(context);
            lockPasswordStore.setScreenLockTime(System.currentTimeMillis());
        }
    }
}
