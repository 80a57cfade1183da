/*
 * Caches the CategoryColorView, check box and name views of one row for reuse by CategoryAdapter2.
 */
package com.rentebex.mail.ui.common;

import android.widget.CheckBox;
import android.widget.TextView;

class ColorCategoryViewHolder {
    final CategoryAdapter2 owner;
    public CategoryColorView colorView;
    public CheckBox checkBox;
    public TextView nameView;

    ColorCategoryViewHolder(CategoryAdapter2 _owner) {
        owner  = _owner;
    }
}
