/*
 * Records the spinner position the user picks as the dialog's selected filter; when nothing is
 * selected, the last value is kept.
 */
package com.rentebex.mail.ui.common;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final FilterSelectDialog owner;

    SpinnerSelectionListener(FilterSelectDialog _owner) {
        owner = _owner;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.selectedFilter = position;
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
