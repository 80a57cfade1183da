/*
 * Flips a category's checked flag when its row is tapped, then has the dialog's adapter redraw the
 * rows.
 */
package com.rentebex.mail.ui.common;

import android.view.View;
import android.widget.AdapterView;

class CategoryToggleListener implements AdapterView.OnItemClickListener {
    final FilterSelectDialog owner;

    CategoryToggleListener(FilterSelectDialog _owner) {
        owner = _owner;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list position indexes the dialog's categories directly, so both must stay in the
        // same order.
        CategoryItem item = (CategoryItem) owner.categories.get(position);
        item.checked = !item.checked;
        owner.categoryAdapter.notifyDataSetChanged();
    }
}
