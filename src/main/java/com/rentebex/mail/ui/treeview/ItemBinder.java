/*
 * Contract for filling a row view from the tree node at a given list position.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;

public interface ItemBinder {
	void bindView(int position, View rowView, ViewGroup parent);
}
