/*
 * Holds the color swatch and label views of one category row.
 */
package com.rentebex.mail.ui;

import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

final class CategoryViewHolder {
    public CategoryColorView colorView;
    public TextView label;
}
