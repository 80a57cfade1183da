/*
 * Receives engine broadcasts about directory (GAL) searches and recipient resolution, and updates
 * the composer's three address fields. ExtraParam carries the view id of the field that started a
 * search. Spinners and drop-downs react only for the focused field whose id matches. Resolve
 * broadcasts set resolveFinished, which ComposerCancelListener reads, and then call the composer's
 * matching callback.
 */
package com.rentebex.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class ComposerBroadcastReceiver extends BroadcastReceiver {
    final Composer composer;
    ComposerBroadcastReceiver(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while the activity is finishing are ignored, so no views of a
        // closing screen are touched.
        if (composer.isFinishing()) return;
        String action = intent.getAction();
        // A missing StatusCode reads as -1, which the RESOLVE_RECIPIENTS_DONE branch treats as
        // failure.
        int status = intent.getIntExtra("StatusCode", -1);
        // A missing ExtraParam reads as 0, which matches a field only if that field's id is 0.
        int eParam = intent.getIntExtra("ExtraParam", 0);
        if (action.equals("com.rentebex.mail.intent.action.SEARCH_GAL_STARTED")) {
            // Only one spinner is shown, tested in To, Cc, Bcc order, and only when the focused
            // field is the one that started the search.
            if (composer.toField.isFocused() && (composer.toField.getId() == eParam)) {
                composer.toProgress.setVisibility(View.VISIBLE);
            } else if (composer.ccField.isFocused() && (composer.ccField.getId() == eParam)) {
                composer.ccProgress.setVisibility(View.VISIBLE);
            } else if (composer.bccField.isFocused() && (composer.bccField.getId() == eParam)) {
                composer.bccProgress.setVisibility(View.VISIBLE);
            }
        } else if (action.equals("com.rentebex.mail.intent.action.SEARCH_GAL_DONE")) {
            // The adapter is refreshed first, so its count reflects the new results before the
            // drop-down decision.
            composer.recipientAdapter.notifyDataSetChanged();
            if (composer.recipientAdapter.getCount() > 0) {
                // The drop-down opens only if results exist and the focused, matching field has
                // typed text; with an empty field no suggestion list appears.
                if (composer.toField.isFocused() && !TextUtils.isEmpty(composer.toField.getText().toString()) &&
                    (composer.toField.getId() == eParam)) {
                    composer.toField.showDropDown();
                } else if (composer.ccField.isFocused() && !TextUtils.isEmpty(composer.ccField.getText().toString()) &&
                    (composer.ccField.getId() == eParam)) {
                    composer.ccField.showDropDown();
                } else if (composer.bccField.isFocused() && !TextUtils.isEmpty(composer.bccField.getText().toString()) &&
                    (composer.bccField.getId() == eParam)) {
                    composer.bccField.showDropDown();
                }
            }
            // All three spinners are hidden after a search ends, whichever field started it.
            composer.toProgress.setVisibility(View.GONE);
            composer.ccProgress.setVisibility(View.GONE);
            composer.bccProgress.setVisibility(View.GONE);
        } else if (action.equals("com.rentebex.mail.intent.action.SEARCH_GAL_FAILED")) {
            composer.toProgress.setVisibility(View.GONE);
            composer.ccProgress.setVisibility(View.GONE);
            composer.bccProgress.setVisibility(View.GONE);
        } else if (action.equals("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_STARTED")) {
            // Marks resolution as in progress, so a dialog cancel during it reports a cancelled
            // search.
            composer.resolveFinished = false;
            composer.onResolveStarted();
        } else if (action.equals("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_DONE")) {
            composer.resolveFinished = true;
            // Only status 1 counts as success; any other code, including the -1 default, goes to
            // onResolveFailed.
            if (status == 1) {
                composer.onResolveSucceeded();
            } else {
                composer.onResolveFailed();
            }
        } else if (action.equals("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_FAILED")) {
            composer.resolveFinished = true;
            composer.onResolveFailed();
        }
    }
}
