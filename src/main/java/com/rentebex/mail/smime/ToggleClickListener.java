/*
 * On each click, switches the S/MIME viewer between its detail and normal views by passing the
 * opposite of isDetailShown to switchDetailView.
 */
package com.rentebex.mail.smime;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleClickListener implements OnClickListener {

    final SMimeViewActivity activity;
    ToggleClickListener(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isDetailShown()) {
            activity.switchDetailView(false);
        } else {
            activity.switchDetailView(true);
        }
    }

}
