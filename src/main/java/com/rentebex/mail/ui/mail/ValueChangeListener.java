/*
 * Callback through which a changed boolean value is reported.
 */
package com.rentebex.mail.ui.mail;

interface ValueChangeListener {
    void onValueChanged(boolean value);
}
