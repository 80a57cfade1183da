/*
 * Sends password and encryption policy either to ProvisionSDKSettings or to PasswordPolicyManager,
 * chosen on each call by the static deviceManagerActive flag. The constructor builds only the
 * backend the flag selects at that moment, so the other stays null. Every instance also builds an
 * EncryptionPolicySetter, which applyPolicy and setPasswordUse use on both paths.
 * promptConfirmLock and setPasswordUse also update LockPasswordStore directly, and policy changes
 * and results are written to EventLog.
 */
package com.rentebex.mail.engine.provision;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.provider.EventLog;

public class ProvisionManager {

  private PasswordPolicyManager legacySettings = null;
  private ProvisionSDKSettings sdkSettings = null;
  private Context context = null;
  private EncryptionPolicySetter encryptionPolicy = null;

  /**
   * Shared by all instances and read unboxed by every branch; the backend fields are built to
   * match its value at construction.
   */
  private static Boolean deviceManagerActive = false;

  public static boolean isDeviceManagerActive() {
    return deviceManagerActive;
  }

  static {
    deviceManagerActive = false;
  }

  /**
   * fromRemote is passed to whichever backend is built and is not kept here.
   */
  public ProvisionManager(Context context, boolean fromRemote) {
    this.context = context;
    if (deviceManagerActive) {
      this.sdkSettings = new ProvisionSDKSettings(this.context, fromRemote);
    } else {
      this.legacySettings = new PasswordPolicyManager(this.context, fromRemote);
    }
    this.encryptionPolicy = new EncryptionPolicySetter(this.context);
  }

  /**
   * The expired flag reaches only the legacy backend; the SDK path ignores it.
   */
  public void setLockEnabled(boolean expired) {
    if (deviceManagerActive) {
      sdkSettings.launchPasswordSetup();
    } else {
      legacySettings.launchPasswordSetup(expired);
    }
  }

  /**
   * The legacy path always reports false.
   */
  public boolean isLockActive() {
    return (deviceManagerActive ? sdkSettings.isLockActive() : false);
  }

  /**
   * Does nothing on the SDK path or when no local password is set.
   */
  public void promptConfirmLock() {
    if (!deviceManagerActive) {

      if (LockPasswordStore.getInstance(context).isPasswordSet()) {
        Intent intent = new Intent(context, ConfirmLockPasswordActivity.class);
        intent.putExtra("mode_check", true);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity;
        // SINGLE_TOP reuses a confirm screen that is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        
        // Set as soon as the activity is started, because startActivity returns at once and does
        // not wait for the user to confirm.
        LockPasswordStore.getInstance(context).setScreenLockEnabled(true);

      }
    }

  }

  public void applyPolicy(boolean allowSimpleDevicePassword,
      boolean alphanumericDevicePasswordRequired,
      int devicePasswordExpiration, int maxDevicePasswordFailedAttempts,
      int minDevicePasswordComplexCharacters, int minDevicePasswordLength,
      boolean useEncryptionDevice,
      boolean useEncryptionStorage,
      boolean passwordRecovery,
      int passwordHistoryLength) {
    // Logged through logError on every call, not only on failure.
    EventLog.logError(context, "ProvisionSettings", "allowSimpleDevicePassword : "
        + allowSimpleDevicePassword
        + ", alphanumericDevicePasswordRequired : "
        + alphanumericDevicePasswordRequired
        + ", devicePasswordExpiration : "
        + devicePasswordExpiration
        + ", maxDevicePasswordFailedAttempts : "
        + maxDevicePasswordFailedAttempts
        + ", minDevicePasswordComplexCharacters : "
        + minDevicePasswordComplexCharacters
        + ", minDevicePasswordLength : " + minDevicePasswordLength
        + ", useEncryptionDevice : " 
        + useEncryptionDevice
        + ", useEncryptionStorage : "
        + useEncryptionStorage
        + "passwordRecovery"
        + passwordRecovery
        + "passwordHistoryLength"
        + passwordHistoryLength);

    // The SDK backend receives only length, quality, fail limit and complex count; expiration,
    // recovery and history length go only to the legacy backend.
    if (deviceManagerActive) {
      sdkSettings.setMinLength(minDevicePasswordLength);
      sdkSettings.setPasswordQuality(allowSimpleDevicePassword,
          alphanumericDevicePasswordRequired);
      sdkSettings.setMaxFailedAttempts(maxDevicePasswordFailedAttempts);
      sdkSettings.setComplexCharCount(minDevicePasswordComplexCharacters);
    } else {
      legacySettings.setMinLength(minDevicePasswordLength);
      legacySettings.setPasswordRequiresLetters(allowSimpleDevicePassword);
      legacySettings.setPasswordRequiresDigits(alphanumericDevicePasswordRequired);
      legacySettings.setExpireTime(devicePasswordExpiration);
      legacySettings.setMaxFailedAttempts(maxDevicePasswordFailedAttempts);
      // The complex count applies only when alphanumeric is required: with false and a minimum of
      // 3, the value 0 is passed.
      legacySettings.setComplexCharCount(alphanumericDevicePasswordRequired?minDevicePasswordComplexCharacters:0);
      legacySettings.setRecoveryEnabled(passwordRecovery);
      legacySettings.setHistoryLength(passwordHistoryLength);
    }
    
    // Runs on both paths; with no activated account, EncryptionPolicySetter ignores both calls.
    encryptionPolicy.setEncryptionDevice(useEncryptionDevice);
    encryptionPolicy.setEncryptionStorage(useEncryptionStorage);
  }

  public void setPasswordUse(boolean passwordLock) {
    EventLog.logError(context, "ProvisionSettings", "setProvisionPasswordUse : "
        + passwordLock + "( Device Manager : " + deviceManagerActive + ")");
    if (deviceManagerActive) {
      sdkSettings.setProvisionLock(passwordLock);
    } else {
      legacySettings.setProvisionLock(passwordLock);
    }
    // Turning the lock off clears both encryption policy flags and the local password-lock flag,
    // cancels notification 4 and broadcasts COMMAND_QUEUED; setting storage encryption to false
    // does not clear pref_password_encryption_storage.
    if (passwordLock == false) {
      
      encryptionPolicy.setEncryptionDevice(false);
      encryptionPolicy.setEncryptionStorage(false);
      
      LockPasswordStore.getInstance(context).setPasswordLockEnabled(false);
      // Cancel that notification
      NotificationManager nm =(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      nm.cancel(4);
      
      context.sendBroadcast(new Intent("com.rentebex.mail.intent.action.COMMAND_QUEUED"));
    }
  }

  public boolean isPasswordSufficient() {
    boolean ret = false;
    if (deviceManagerActive) {
      ret = sdkSettings.meetsPolicy();
    } else {
      ret = legacySettings.meetsPolicy();
    }
    EventLog.logError(context, "ProvisionSettings", "isPasswordSufficient : "
        + ret);
    return ret;
  }

  public void setMaxInactivityTime(int timeout) {
    EventLog.logError(context, "ProvisionSettings",
        "setMaxInactivityTimeDeviceLock : " + timeout);
    if (deviceManagerActive) {
      // The SDK backend takes the timeout as a long, the legacy one as an int.
      sdkSettings.setLockTime((long) timeout);
    } else {
      legacySettings.setLockTime(timeout);
    }
  }

  /**
   * Returns true only on the SDK path, after asking it to enable the device manager; the legacy
   * path does nothing and returns false.
   */
  public boolean enableDeviceManager() {
    boolean ret = false;
    if (deviceManagerActive) {
      this.sdkSettings.enableDeviceManager();
      ret = true;
    }
    return ret;
  }
}
