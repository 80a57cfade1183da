/*
 * Callback with no arguments that SignatureIconView fires when its selected signature is tapped or
 * chosen by key.
 */
package com.rentebex.mail.ui.common;

public interface SelectionListener {
    public void onSelected();
}
