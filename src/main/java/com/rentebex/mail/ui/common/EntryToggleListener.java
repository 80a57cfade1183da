/*
 * Flips a CategoryItem2's selected flag when its row is tapped, then has the dialog's adapter
 * redraw. The row position indexes the dialog's categories directly, so both must share one order.
 */
package com.rentebex.mail.ui.common;

import android.view.View;
import android.widget.AdapterView;

class EntryToggleListener implements AdapterView.OnItemClickListener {
    final CategorySettingDialog owner;

    EntryToggleListener(CategorySettingDialog _owner) {
        owner= _owner;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CategoryItem2 item = (CategoryItem2) owner.categories.get(position);
        item.selected = !item.selected;
        owner.adapter.notifyDataSetChanged();
    }
}
