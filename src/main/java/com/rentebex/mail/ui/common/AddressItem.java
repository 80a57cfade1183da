/*
 * Holds one address chip: its name, shown text, address, drawn bounds and the indexes of its
 * neighbours for key navigation, with -1 meaning no neighbour.
 */
package com.rentebex.mail.ui.common;

import android.graphics.RectF;
import android.text.TextUtils;

class AddressItem {
    final AddressView owner;
    public String name;
    public String displayText;
    public String address;
    public int leftIndex;
    public int rightIndex;
    public int upIndex;
    public int downIndex;
    public RectF bounds;

    public AddressItem(AddressView addressView, String _name, String _address) {
        owner = addressView;
        // A null or empty name is shown as "Unknown", while the address is kept exactly as given.
        if(TextUtils.isEmpty(_name)) {
            _name = "Unknown";
        }
        name = _name;
        displayText = name;
        address = _address;
        leftIndex = -1;
        rightIndex = -1;
        upIndex = -1;
        downIndex = -1;
    }
}
