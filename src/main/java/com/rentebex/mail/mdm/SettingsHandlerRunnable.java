/*
 * Runs the dialog's settings loader, then sends message 102 to the handler even when loading
 * throws.
 */
package com.rentebex.mail.mdm;

class SettingsHandlerRunnable implements Runnable {
    final PopupHandler h;

    SettingsHandlerRunnable(PopupHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        try {
            h.dialog.settingsLoader.load();
        } finally {
            h.sendEmptyMessage(102);

        }


    }
}
