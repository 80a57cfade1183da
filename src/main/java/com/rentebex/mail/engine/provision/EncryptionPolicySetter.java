/*
 * Writes the two encryption policy flags into the activated account's store. The store is looked
 * up once in the constructor; if no activated account exists it stays null and every setter does
 * nothing.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;

import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;

public class EncryptionPolicySetter {

  private Context context;
  private AccountStore policyDb;

  public EncryptionPolicySetter(Context context) {
    this.context = context;

    AccountStore aPolicyDb;
    try {
      aPolicyDb = AccountStore.getInstance(this.context);
    } catch (ActivatedAccountNotFoundException e) {
      aPolicyDb = null;
    }

    policyDb = aPolicyDb;
  }

  public void setEncryptionDevice(boolean encryptionDevice) {
    if (policyDb != null) {
      policyDb.updateBoolean(
          "policy_encryption_device",
          encryptionDevice);
    }
  }
  
  public void setEncryptionStorage(boolean encryptionStorage) {
    if(policyDb != null) {
      policyDb.updateBoolean(
          "policy_encryption_storage", 
          encryptionStorage);
      
      // Only a true value is mirrored into the local preference, so passing false leaves an
      // earlier true in place there.
      if(encryptionStorage)
        LockPasswordStore.getInstance(context).putBooleanPref("pref_password_encryption_storage", true);
    }
  }

}
