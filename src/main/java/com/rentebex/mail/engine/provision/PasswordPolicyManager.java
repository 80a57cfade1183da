/*
 * Records server-provisioned password rules in the account settings store and mirrors some of them
 * into the lock-screen preference store, then checks whether the user's chosen lock password
 * satisfies them. Every setter does nothing when no activated account was found at construction,
 * and meetsPolicy then reports the policy as met. An expiry that cannot be stored because the
 * server version is too old leaves a pending flag, and that flag makes meetsPolicy fail for
 * non-admin callers. Turning the provision lock off clears the letter, digit, expiry, recovery and
 * failed-attempt rules.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;

public class PasswordPolicyManager {

	private Context context;
	private AccountStore settingsStore;
	private final boolean deviceAdmin;
	private boolean expiryPending = false;

	/**
	 * A missing activated account is not treated as an error here: the store stays null, which
	 * disables every method except launchPasswordSetup.
	 */
	public PasswordPolicyManager(Context context, boolean admin) {
		this.context = context;
		try {
			settingsStore = AccountStore.getInstance(this.context);
		} catch (ActivatedAccountNotFoundException ae) {
			settingsStore = null;
		}
		deviceAdmin = admin;
	}

	/**
	 * Read-modify-write of the shared type mask touches only bit 1, so the digit bit set by
	 * setPasswordRequiresDigits survives; e.g. mask 3 with requireLetters false becomes 2.
	 */
	public void setPasswordRequiresLetters(boolean requireLetters) {
		if (settingsStore != null) {
			// Get existing password type
			int typeMask = settingsStore.getInt(
					"password_type");

			// Add or remove mask for require letters option
			// Password type mask : 1 Letter; 2 Digit
			typeMask = (requireLetters ? typeMask | 1 : typeMask & ~1);

			// Update new password type
			settingsStore.updateInt("password_type", typeMask);
		}
	}

	/**
	 * Same read-modify-write as the letters setter but on bit 2; e.g. mask 1 with requireDigits
	 * true becomes 3.
	 */
	public void setPasswordRequiresDigits(boolean requireDigits) {
		if (settingsStore != null) {
			// Get existing password type
			int typeMask = settingsStore.getInt(
					"password_type");

			// Add or remove mask for require digits option
			// Password type mask : 1 Letter; 2 Digit
			typeMask = (requireDigits ? typeMask | 2 : typeMask & ~2);

			// Update new password type
			settingsStore.updateInt("password_type", typeMask);
		}
	}

	public void setMaxFailedAttempts(int max) {
		if (settingsStore != null) {
			settingsStore.updateInt(
					"policy_pass_max_failedAttempts", max);

			LockPasswordStore prefs = LockPasswordStore.getInstance(this.context);
			// Only limits from 4 to 16 are enforced locally: the fail counter is reset when it
			// already reaches the new limit, and device wipe is switched on. Any other value, such
			// as 20 or -1, stores 10 as the local limit while the settings store keeps the raw
			// value.
			if (max >= 4 && max <= 16) {
				int currentMax = prefs.getIntPref(
						"pref_password_fail_count");
				if (currentMax >= max) {
					prefs.putIntPref("pref_password_fail_count", 0);
				}
				prefs.putBooleanPref("pref_local_device_wipe", true);

				// update user password policy
				prefs.putIntPref("policy_password_fail", max);
			} else {
				prefs.putIntPref("policy_password_fail", 10);
			}
		}
	}

	public void setComplexCharCount(int length) {
		if (settingsStore != null) {
			settingsStore.updateInt("password_complex_char", length);
		}
	}

	public void setMinLength(int length) {
		if (settingsStore != null) {
			settingsStore.updateInt("policy_pass_minlength", length);
		}
	}

	public void setExpireTime(int seconds) {
		if (settingsStore != null) {
			String version = settingsStore.getString("server_as_version");

			// The expiry counts as pending until the server version shows it can be stored; zero
			// seconds never leaves it pending.
			expiryPending = (seconds > 0);
			if (version != null) {
				String values[] = version.split("\\.");
				if (values.length >= 2) {
					int majorVersion = Integer.parseInt(values[0]);
					int minorVersion = Integer.parseInt(values[1]);
					// Version text such as "8.1" gives major 8 and minor 1 and is accepted; "2.5"
					// is rejected, so a positive expiry stays pending.
					if (majorVersion > 8 || (majorVersion == 8 && minorVersion >= 1)) {
						settingsStore.updateInt("policy_pass_expire_time", seconds);
						expiryPending = false;
					}
				}
			}
		}
	}

	public void setProvisionLock(boolean isActive) {
		if (settingsStore != null) {
			settingsStore.updateBoolean("provision_lock", isActive);
			// Deactivating resets the other rules, which relies on settingsStore already being
			// non-null at this point.
			if (!isActive) {
				resetPolicy();
			}
		}
	}

	public void setLockTime(int lockTime) {
		if (settingsStore != null) {
			settingsStore.updateInt("policy_lock_time", lockTime);

			// The local lock time is only ever lowered: with 300 stored, 60 replaces it but 600
			// leaves 300.
			if (lockTime > 0) {
				LockPasswordStore prefs = LockPasswordStore.getInstance(this.context);
				int value = prefs.getIntPref("policy_password_lock_time");
				if (lockTime < value) {
					prefs.putIntPref("policy_password_lock_time", lockTime);
				}
			}
		}
	}

	public void setRecoveryEnabled(boolean isEnabled) {
		if (settingsStore != null) {
			settingsStore.updateBoolean("policy_password_recovery", isEnabled);

			LockPasswordStore prefs = LockPasswordStore.getInstance(this.context);
			prefs.putBooleanPref("pref_password_recovery", isEnabled);
		}
	}

	public void setHistoryLength(int length) {
		if (settingsStore != null) {
			settingsStore.updateInt("policy_password_history", length);

			LockPasswordStore prefs = LockPasswordStore.getInstance(this.context);
			prefs.putIntPref("pref_password_history", length);
		}
	}

	public boolean meetsPolicy() {
		if (settingsStore == null) {
			return true;
		}
		// A pending expiry forces a new password unless this manager was built with the admin
		// flag.
		if (expiryPending && !deviceAdmin) {
			return false;
		}
		LockPasswordStore prefs = LockPasswordStore.getInstance(context);
		final PasswordPolicy userPolicy = prefs.loadPrefsPolicy();
		final PasswordPolicy asPolicy = prefs.loadProvisionPolicy();

		// Rules apply only while the provisioned policy is active; the user's policy must then be
		// active and at least as strict in length and complexity type.
		if (asPolicy.active) {
			if (!userPolicy.active) {
				return false;
			}
			if (userPolicy.minLength < asPolicy.minLength) {
				return false;
			}
			if (userPolicy.complexType < asPolicy.complexType) {
				return false;
			}
			// The complex character count is compared only when the provisioned type has the digit
			// bit (2) set.
			if ((asPolicy.complexType & 2) > 0) {
				if (userPolicy.complexCharCount < asPolicy.complexCharCount) {
					return false;
				}
			}
		}

		return true;
	}

	public void launchPasswordSetup(boolean expiry) {
		Intent intent = new Intent(
				context, ChooseLockPasswordActivity.class);
		intent.putExtra("Expiration", expiry);
		context.startActivity(intent);
	}

	/**
	 * Called only from setProvisionLock after its null check. Calling setExpireTime with 0 also
	 * clears the pending expiry flag.
	 */
	private void resetPolicy() {
		// settings
		setPasswordRequiresLetters(false);
		setPasswordRequiresDigits(false);
		setExpireTime(0);
		setRecoveryEnabled(false);

		// pref policy
		LockPasswordStore prefs = LockPasswordStore.getInstance(this.context);
		// Writes -1 straight to settings rather than through setMaxFailedAttempts, and restores
		// the local limit to the same 10 used for out-of-range values.
		settingsStore.updateInt(
				"policy_pass_max_failedAttempts", -1);
		prefs.putIntPref("policy_password_fail", 10);
	}

}
