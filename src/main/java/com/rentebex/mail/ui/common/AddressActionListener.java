/*
 * Receives taps and long presses on a shown address, together with its name and address.
 */
package com.rentebex.mail.ui.common;

public interface AddressActionListener {
    public void onAddressClick(int position, String name, String address);
    public void onAddressLongClick(int position, String name, String address);
}
