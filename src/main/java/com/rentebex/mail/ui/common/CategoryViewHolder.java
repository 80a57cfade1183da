/*
 * Caches the check box and name views of one category row, so getView can refill them without
 * lookups.
 */
package com.rentebex.mail.ui.common;

import android.widget.CheckBox;
import android.widget.TextView;

class CategoryViewHolder {
    final CategoryAdapter owner;
    public CheckBox checkBox;
    public TextView nameView;

    CategoryViewHolder(CategoryAdapter _owner) {
        owner = _owner;
    }
}
