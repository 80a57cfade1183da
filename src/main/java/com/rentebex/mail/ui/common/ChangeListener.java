/*
 * Callback for a general change and for a change to one indexed, named item.
 */
package com.rentebex.mail.ui.common;

public interface ChangeListener {
    public void onChanged();
    public void onItemChanged(int selectedIndex, String name);
}
