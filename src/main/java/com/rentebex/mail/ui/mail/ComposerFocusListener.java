/*
 * Focus handler that passes focus from an address view to the search icon stored as that view's
 * tag.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;
import android.widget.ImageView;

class ComposerFocusListener implements View.OnFocusChangeListener {
    final Composer composer;
    ComposerFocusListener(Composer composer) {
        super();
        this.composer = composer;
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && (v != null)) {
            // Each view given this listener must carry its search ImageView as its tag; another
            // tag type would fail the cast.
            ImageView searchIcon = (ImageView) v.getTag();
            searchIcon.requestFocus();
        }
    }
}
