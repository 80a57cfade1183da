/*
 * Click handler that starts password setup through a new ProvisionManager, passing the activity's
 * expired flag, then finishes the activity.
 */
package com.rentebex.mail.engine.provision;

import android.view.View;

class ApplyClickListener implements View.OnClickListener {

  final ProvisionLockActivity activity;
  
  ApplyClickListener (ProvisionLockActivity activity){
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {

    ProvisionManager manager = new ProvisionManager(activity, false);
    manager.setLockEnabled(this.activity.expired);
    activity.finish();
  }

}
