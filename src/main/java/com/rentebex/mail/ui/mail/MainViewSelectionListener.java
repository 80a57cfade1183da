/*
 * Stores a changed item's type and string in the owner's fields, then posts a UiThreadRunnable on
 * the owner's handler. The fields are written before the post so the runnable can read them on the
 * handler's thread.
 */
package com.rentebex.mail.ui.mail;

import com.rentebex.mail.ui.common.ChangeListener;

class MainViewSelectionListener implements ChangeListener {

    final MainView owner;

    MainViewSelectionListener(final MainView owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        // do not care.
    }

    @Override
    public void onItemChanged(int stringType, String string) {
        this.owner.changedType = stringType;
        this.owner.changedString = string;

        this.owner.handler.post(new UiThreadRunnable(this));
    }
}
