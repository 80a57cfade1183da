/*
 * Tapping a row finishes the picker with its selection, but only when the list is in single choice
 * mode; in other modes this listener does nothing.
 */
package com.rentebex.mail.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ContactPickerItemClickListener implements AdapterView.OnItemClickListener {
  final ContactPicker picker;

  ContactPickerItemClickListener(final ContactPicker picker) {
    super();
    this.picker = picker;
  }

  @Override
  public void onItemClick(final AdapterView parent, final View view, final int position,
      final long id) {
    if (this.picker.listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
      this.picker.finishWithSelection();
    }
  }
}
