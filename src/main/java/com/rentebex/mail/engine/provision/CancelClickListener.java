/*
 * Click handler that asks its ProvisionLockActivity to leave the lock screen; it keeps no state
 * beyond that activity reference.
 */
package com.rentebex.mail.engine.provision;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
  
  final ProvisionLockActivity activity;
  
  CancelClickListener (ProvisionLockActivity activity){
    this.activity =activity;
  }

  @Override
  public void onClick(View v) {
    activity.leaveLockScreen() ;   
  }

}
