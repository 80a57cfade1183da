/*
 * Forwards each received broadcast to the owning registry's handlers, calling each in list order
 * with the intent and its action. The handlers' boolean results are ignored, so every handler sees
 * every registered action.
 */
package com.rentebex.mail.ui.mail.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.ui.mail.sync.handler.BaseIntentHandler;

class SyncReceiver extends BroadcastReceiver {
    final SyncEventRegistry owner;

    SyncReceiver(SyncEventRegistry syncEventRegistry) {
        this.owner = syncEventRegistry;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int size = this.owner.listeners.size();

        for (int i = 0; i < size; i++) {
            BaseIntentHandler baseIntentHandler = (BaseIntentHandler) this.owner.listeners.get(i);
            baseIntentHandler.handleIntent(intent, action);
        }
    }
}
