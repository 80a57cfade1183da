/*
 * Keeps the local lock password, its lock flags and a mirror of the account's password policy in
 * the default shared preferences. The stored password is only ever the output of
 * AesStringCipher.scramble, and matchesPassword and isInPasswordHistory compare by scrambling the
 * candidate, so scramble must give the same string for the same input. All writes go through one
 * editor and commit at once. Policy is read three ways: from the account store's columns by
 * loadProvisionPolicy, from temp_ keys that syncPolicyFromDb fills and resetTempPolicy resets, and
 * from pref_ keys that savePassword and resetPrefs write, read by loadPrefsPolicy.
 */
package com.rentebex.mail.engine.provision;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rentebex.mail.engine.AesStringCipher;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.provider.PasswordHistory;

public class LockPasswordStore {
  private static final String TAG = LockPasswordStore.class.getSimpleName();
  /**
   * Set on the first getInstance call and then kept, so the context given to later calls is
   * ignored; the public constructor can still make separate instances over the same default
   * preference file.
   */
  private static LockPasswordStore instance;
  private Context context = null;
  private SharedPreferences prefs = null;
  /**
   * One editor is created up front and reused by every writer; each put method commits right away,
   * so the value is written before the method returns.
   */
  private SharedPreferences.Editor editor = null;
  private ContentResolver resolver = null;
  /**
   * Columns requested from the account store; every column that loadProvisionPolicy and
   * syncPolicyFromDb read with getColumnIndexOrThrow is in this list.
   */
  String[] provisionKeys = {"provision_lock", "password_type", "policy_pass_max_failedAttempts",
      "password_complex_char", "policy_pass_minlength", "policy_lock_time",
      "policy_pass_expire_time", "policy_encryption_device", "policy_encryption_storage",
      "policy_password_recovery", "policy_password_history"};

  /**
   * Synchronized so two threads calling first at the same time cannot each build an instance.
   */
  public static synchronized LockPasswordStore getInstance(Context context) {
    if (instance == null) {
      instance = new LockPasswordStore(context);
    }
    return instance;
  }

  public LockPasswordStore(Context context) {
    this.context = context;
    this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.resolver = context.getContentResolver();
    this.editor = this.prefs.edit();
  }

  /**
   * Sorts each character as an ASCII digit, upper-case letter, lower-case letter or, for anything
   * else, a symbol. The result is 0 when there is no ASCII letter; otherwise the three checks
   * below run in order and later ones win: both letter cases give 4, else a symbol gives 3, else a
   * digit gives 2, else 0. For example "abc1" gives 2, "abc1!" gives 3, "aB" gives 4, and "1234"
   * or "abc" give 0.
   */
  public static int computeComplexity(String password) {
    int len = password.length();
    int char_class = 0;

    boolean found_digit = false;
    boolean found_upper = false;
    boolean found_lower = false;
    boolean found_symbol = false;
    int total_letters = 0;

    for (int i = 0; i < len; i++) {
      char c = password.charAt(i);

      if (c >= '0' && c <= '9') {
        found_digit = true;
      } else if (c >= 'A' && c <= 'Z') {
        total_letters++;
        found_upper = true;
      } else if (c >= 'a' && c <= 'z') {
        total_letters++;
        found_lower = true;
      } else {
        found_symbol = true;
      }
    }
    if (total_letters > 0) {
      if (found_digit) char_class = 2;
      if (found_symbol) char_class = 3;
      if (found_upper && found_lower) char_class = 4;
    }
    return char_class;
  }

  public void savePassword(String password) {
    // Type is 1 when complexity is 0 and 3 (1 OR 2) otherwise; "abc1" has complexity 2 and is
    // saved as type 3, while "1234" is saved as type 1.
    int password_type = 1;
    int complexity = computeComplexity(password);
    if (complexity > 0) {
      password_type = 2
          | password_type;
    }
    editor.putInt("pref_password_type", password_type);
    editor.putInt("pref_password_len", password.length());
    editor.putInt("pref_password_complex", complexity);
    editor.putString("pref_password",
        AesStringCipher.scramble(password));
    editor.putLong("pref_password_set_time",
        System.currentTimeMillis());
    editor.commit();

    // A history row is added when either the local count or the temp count copied from the account
    // is above zero; each save adds one row and nothing here removes old ones.
    int historyCnt = getIntPref("pref_password_history");
    if (historyCnt > 0
        || getIntPref("temp_pref_password_history") > 0) {
      ContentValues values = new ContentValues();
      values.put("set_time", System.currentTimeMillis());
      values.put("old_password",
          AesStringCipher.scramble(password));
      context.getContentResolver().insert(PasswordHistory.CONTENT_URI, values);
    }
  }

  /**
   * Returns null when no password is stored; an empty stored string is returned as is without
   * unscrambling.
   */
  public String getPassword() {
    String result = prefs.getString("pref_password", null);
    if (!TextUtils.isEmpty(result)) {
      result = AesStringCipher.unscramble(result);
    }
    return result;

  }

  /**
   * Returns false when no set time was ever stored (0) or when days is 0, so a zero day count
   * means no expiry.
   */
  public boolean isPasswordExpired(int days) {

    long setTime = prefs.getLong("pref_password_set_time", 0);
    if (setTime == 0) {
      return false;
    }
    if (days == 0) {
      return false;
    }
    // The cast to long comes before the multiplication: in int arithmetic 25 days would already be
    // 2,160,000,000 ms, above Integer.MAX_VALUE. With days 30, a password set at time T counts as
    // expired from T + 2,592,000,000 ms on.
    boolean result = setTime + (long) days * 24 * 60 * 60 * 1000 <= (System
        .currentTimeMillis());
    return result;
  }

  /**
   * Compares scrambled forms without unscrambling the stored one; returns false when no password
   * is stored.
   */
  public boolean matchesPassword(String password) {
    String savedPassword = prefs.getString("pref_password",
        null);
    return (savedPassword != null && savedPassword.equals(AesStringCipher
        .scramble(password)));
  }

  /**
   * Only the local pref_password_history count turns this check on, unlike savePassword, which
   * also looks at the temp count; a current password must be stored as well.
   */
  public boolean isInPasswordHistory(String password) {
    int historyCnt = getIntPref("pref_password_history");
    if (historyCnt <= 0) {
      return false;
    }
    String savedPassword = prefs.getString("pref_password", null);
    if (savedPassword == null) {
      return false;
    }

    // The count goes in as the selection string and rows come newest first by _id; how the count
    // limits the rows is left to the PasswordHistory provider.
    Cursor cursor = context.getContentResolver().query(
        PasswordHistory.CONTENT_URI, null, Integer.toString(historyCnt),
        null, "_id DESC");

    // The finally block also closes the cursor on the early true return.
    try {
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String oldPassowrd = cursor.getString(cursor
              .getColumnIndexOrThrow("old_password"));
          if (oldPassowrd != null
              && oldPassowrd.equals(AesStringCipher.scramble(password))) {
            return true;
          }
        } while (cursor.moveToNext());
      }

      return false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * True when the key is absent; resetPrefs puts null, which SharedPreferences treats as removing
   * the key, so that makes this true again.
   */
  public boolean hasNoPassword() {
    return prefs.getString("pref_password", null) == null;
  }

  public void setScreenLockEnabled(boolean lockEnabled) {
    editor.putBoolean("pref_password_scr_lock", lockEnabled);
    editor.commit();
   }
  
  public boolean isScreenLockEnabled() {
   return prefs.getBoolean("pref_password_scr_lock", false);
  }
  
  public void setScreenLockTime(long time) {
   editor.putLong("pref_password_scr_lock_time", time);
   editor.commit();
  }
  
  public long getScreenLockTime() {
   return prefs.getLong("pref_password_scr_lock_time", 0);
  }
  
  public void setPasswordLockEnabled(boolean lockEnabled) {
    editor.putBoolean("pref_password_lock", lockEnabled);
    editor.commit();
   }
  
  public boolean isPasswordLockEnabled() {
   return prefs.getBoolean("pref_password_lock", false);
  }
  
  public void setPasswordSet(boolean flag) {
    editor.putBoolean("pref_password_set", flag);
    editor.commit();
  }

  public boolean isPasswordSet() {
    return prefs.getBoolean("pref_password_set", false);
  }

  public void putStringPref(String key, String value) {
    editor.putString(key, value);
    editor.commit();
  }

  public void putIntPref(String key, int value) {
    editor.putInt(key, value);
    editor.commit();
  }

  /**
   * Each known key gets a default equal to the value resetPrefs or resetTempPolicy writes, so an
   * unset pref_password_len reads 4, policy_password_fail reads 10 and temp_plicy_Lock_time reads
   * 300; any other key, such as temp_plicy_pass_expire_time, defaults to 0.
   */
  public int getIntPref(String key) {
    int defaultValue = 0;
    if ("pref_password_type".equals(key)
        || "temp_plicy_pass_type".equals(key)) {
      defaultValue = 0;
    } else if ("pref_password_len".equals(key)
        || "temp_plicy_pass_length".equals(key)) {
      defaultValue = 4;
    } else if ("pref_password_complex".equals(key)
        || "temp_plicy_pass_complex".equals(key)) {
      defaultValue = 0;
    } else if ("pref_password_fail_count".equals(key)) {
      defaultValue = 0;
    } else if ("policy_password_fail".equals(key)
        || "temp_plicy_pass_max_fail".equals(key)) {
      defaultValue = 10;
    } else if ("policy_password_lock_time".equals(key)
        || "temp_plicy_Lock_time".equals(key)) {
      defaultValue = 300;
    } else if ("pref_password_history".equals(key)
        || "temp_pref_password_history".equals(key)) {
      defaultValue = 0;
    }
    return prefs.getInt(key, defaultValue);
  }

  public void putBooleanPref(String key, boolean value) {
    editor.putBoolean(key, value);
    editor.commit();
  }

  public boolean getBooleanPref(String key) {
    return prefs.getBoolean(key, false);
  }

  public void putLongPref(String key, long value) {
    editor.putLong(key, value);
    editor.commit();
  }

  // Reads the account's provision policy; without an activated account the temp preferences are used.
  public PasswordPolicy loadProvisionPolicy() {
    // When queryColumns returns null, this object is returned as constructed and is not replaced
    // by defaultPolicy(); a cursor with no row does get the defaults.
    PasswordPolicy result = new PasswordPolicy(); 
    try {
      Cursor cs = AccountStore.getInstance(context).queryColumns(
          provisionKeys);
      if (cs != null) {
        try {
          if (cs.moveToFirst()) {
            result.active = cs.getInt(cs
                .getColumnIndexOrThrow("provision_lock")) == 1;
            result.complexType = cs
                .getInt(cs
                    .getColumnIndexOrThrow("password_type"));
            result.failAttemptLimit = cs
                .getInt(cs
                    .getColumnIndexOrThrow("policy_pass_max_failedAttempts"));
            result.complexCharCount = cs
                .getInt(cs
                    .getColumnIndexOrThrow("password_complex_char"));
            result.minLength = cs
                .getInt(cs.getColumnIndexOrThrow("policy_pass_minlength"));
            result.lockTimeout = cs.getInt(cs
                .getColumnIndexOrThrow("policy_lock_time"));
            // historyCount is read from the policy_pass_expire_time column, and the next three
            // booleans come from the device encryption, storage encryption and recovery columns;
            // the temp branch below reads the matching temp_ keys.
            result.historyCount = cs
                .getInt(cs
                    .getColumnIndexOrThrow("policy_pass_expire_time"));
            result.policyEnforced = cs.getInt(cs
                .getColumnIndexOrThrow("policy_encryption_device")) == 1;
            result.wipeEnabled = cs.getInt(cs
                .getColumnIndexOrThrow("policy_encryption_storage")) == 1;
            result.lockEnabled = cs.getInt(cs
                .getColumnIndexOrThrow("policy_password_recovery")) == 1;
          } else {
            result = defaultPolicy();
          }

        } finally {
          cs.close();
        }
      }
    } catch (ActivatedAccountNotFoundException e) {
      // With no activated account, the temp_ keys are read as syncPolicyFromDb last wrote them or
      // resetTempPolicy reset them; keys never written fall back to getIntPref's defaults or
      // false.
      result.active = getBooleanPref("temp_plicy_pass_use");
      result.complexType = getIntPref("temp_plicy_pass_type");
      result.failAttemptLimit = getIntPref("temp_plicy_pass_max_fail");
      result.complexCharCount = getIntPref("temp_plicy_pass_complex");
      result.minLength = getIntPref("temp_plicy_pass_length");
      result.lockTimeout = getIntPref("temp_plicy_Lock_time");
      result.historyCount = getIntPref("temp_plicy_pass_expire_time");
      result.policyEnforced = getBooleanPref("temp_plicy_encryption_device");
      result.wipeEnabled = getBooleanPref("temp_plicy_encryption_storage");
      result.lockEnabled = getBooleanPref("temp_pref_password_recovery");
    } catch (Exception e) {
      // Any other failure yields defaultPolicy(), including a column missing from the cursor,
      // which makes getColumnIndexOrThrow throw.
      e.printStackTrace();
      result = defaultPolicy();
    }
    return result;
  }

   /**
    * Uses the same fail limit (10), minimum length (4) and lock timeout (300) that resetTempPolicy
    * and resetPrefs write.
    */
   private PasswordPolicy defaultPolicy() {
    PasswordPolicy p = new PasswordPolicy();
    p.active = false;
    p.complexType = 0;
    p.failAttemptLimit = 10;
    p.complexCharCount = 0;
    p.minLength = 4;
    p.lockTimeout = 300;
    p.historyCount = 0;
    p.policyEnforced = false;
    p.wipeEnabled = false;
    p.lockEnabled = false;
    return p;
  }
   
  //Load policy from local settings.
  public PasswordPolicy loadPrefsPolicy() {
    // Reads the pref_ keys that savePassword and resetPrefs maintain. Unlike loadProvisionPolicy,
    // it fills maxFailed from pref_password_history and recoveryEnabled, which is true when
    // pref_local_device_wipe is unset, and it leaves historyCount unset; the device-encryption
    // flag still comes from the temp key.
    PasswordPolicy p = new PasswordPolicy();
    
    p.active = isPasswordSet();
    p.complexType = getIntPref("pref_password_type");
    p.failAttemptLimit = getIntPref("policy_password_fail");
    p.complexCharCount = getIntPref("pref_password_complex");
    p.minLength = getIntPref("pref_password_len");
    p.lockTimeout = getIntPref("policy_password_lock_time");
    p.maxFailed = getIntPref("pref_password_history");
    p.recoveryEnabled = prefs.getBoolean("pref_local_device_wipe", true);
    p.policyEnforced = getBooleanPref("temp_plicy_encryption_device");
    // wipeEnabled reads pref_password_encryption_storage, which EncryptionPolicySetter only sets
    // to true and resetPrefs does not clear.
    p.wipeEnabled = getBooleanPref("pref_password_encryption_storage");
    p.lockEnabled = getBooleanPref("pref_password_recovery");
    
    return p;

  }
  
  // Copies the account's provision policy into the temp preferences; resets them when none can be read.
  public void syncPolicyFromDb(AccountStore policyDb) {

    // Declared outside the try so the finally block can close it.
    Cursor cs = null;
    try {
      // A null store or a null cursor throws here or at moveToFirst and ends in the catch, which
      // resets the temp keys.
      cs = policyDb.queryColumns(provisionKeys);

      if (cs.moveToFirst()) {
        boolean flag = cs.getInt(cs
            .getColumnIndexOrThrow("provision_lock")) == 1;
        putBooleanPref("temp_plicy_pass_use", flag);
        int p_type = cs.getInt(cs
            .getColumnIndexOrThrow("password_type"));
        putIntPref("temp_plicy_pass_type", p_type);
        int max_fail = cs.getInt(cs
            .getColumnIndexOrThrow("policy_pass_max_failedAttempts"));
        putIntPref("temp_plicy_pass_max_fail", max_fail);
        int complex = cs.getInt(cs
            .getColumnIndexOrThrow("password_complex_char"));
        putIntPref("temp_plicy_pass_complex", complex);
        int length = cs.getInt(cs
            .getColumnIndexOrThrow("policy_pass_minlength"));
        putIntPref("temp_plicy_pass_length", length);
        int lock_time = cs.getInt(cs
            .getColumnIndexOrThrow("policy_lock_time"));
        putIntPref("temp_plicy_Lock_time", lock_time);
        int expire_time = cs.getInt(cs
            .getColumnIndexOrThrow("policy_pass_expire_time"));
        putIntPref("temp_plicy_pass_expire_time", expire_time);
        
        // Copied to temp_pref_password_history, the temp count that savePassword checks before
        // writing a history row.
        int history_ = cs.getInt(cs
           .getColumnIndexOrThrow("policy_password_history"));
        putIntPref("temp_pref_password_history", history_);
        
        boolean endev = cs.getInt(cs
           .getColumnIndexOrThrow("policy_encryption_device")) == 1;
        putBooleanPref("temp_plicy_encryption_device", endev);
        
        boolean enstor = cs.getInt(cs
           .getColumnIndexOrThrow("policy_encryption_storage")) == 1;
        putBooleanPref("temp_plicy_encryption_storage", enstor);
        
        boolean reco = cs.getInt(cs
           .getColumnIndexOrThrow("policy_password_recovery")) == 1;
        putBooleanPref("temp_pref_password_recovery", reco);
        
      } else {
        resetTempPolicy();
      }
    } catch (Exception e) {
      // Part of the row may already be copied when a failure occurs; resetTempPolicy then
      // overwrites the keys it covers, but temp_plicy_pass_expire_time keeps whatever was written.
      e.printStackTrace();
      resetTempPolicy();
    } finally {
      if (cs != null) {
        cs.close();
      }
    }

  }

  /**
   * Writes the defaults getIntPref uses for each temp key it touches; temp_plicy_pass_expire_time
   * is not among them and keeps its value.
   */
  public void resetTempPolicy() {
    putBooleanPref("temp_plicy_pass_use",
        false);
    putIntPref("temp_plicy_pass_type",
        0);
    putIntPref("temp_plicy_pass_max_fail",
        10);
    putIntPref("temp_plicy_pass_complex",
        0);
    putIntPref("temp_plicy_pass_length",
        4);
    putIntPref("temp_plicy_Lock_time",
        300);

    putIntPref("temp_pref_password_history",
        0);
    
    putBooleanPref("temp_plicy_encryption_device",
        false);
    
    putBooleanPref("temp_plicy_encryption_storage",
        false);
    
    putBooleanPref("temp_pref_password_recovery",
        false);
  }
  
  
  /**
   * Restores the getIntPref defaults for the local keys and removes the password key, so
   * hasNoPassword becomes true; the set time becomes 0, so isPasswordExpired reports false. The
   * three temp encryption and recovery flags are cleared too, while PasswordHistory rows and
   * pref_password_encryption_storage are left in place.
   */
  public void resetPrefs() {
    putStringPref("pref_password", null);
    putBooleanPref("pref_password_set", false);
    putBooleanPref("pref_password_lock", false);
    putIntPref("pref_password_type", 0);
    putIntPref("pref_password_len", 4);
    putIntPref("pref_password_complex", 0);
    putIntPref("pref_password_fail_count", 0);
    putIntPref("policy_password_fail",
        10);
    putIntPref("policy_password_lock_time",
        300);
    putIntPref("pref_password_history",
        0);
    putLongPref("pref_password_set_time", 0);
    
    setScreenLockEnabled(false);
    setScreenLockTime(0);
    
    putBooleanPref("pref_local_device_wipe", true);
    putBooleanPref("pref_password_recovery", false);
    
    putBooleanPref("temp_plicy_encryption_device", false);
    putBooleanPref("temp_plicy_encryption_storage", false);
    putBooleanPref("temp_pref_password_recovery", false);
  }

}
