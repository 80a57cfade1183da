/*
 * Stores the category string the dialog returns on the editor and relabels the button with the
 * resolved names, or with the none label when they come out empty.
 */
package com.rentebex.mail.ui.calendar;

import android.text.TextUtils;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySelectionListener;

/**
 * Stores the categories picked in the category dialog and shows their names on the button.
 */
class CategoryPickedListener implements CategorySelectionListener {
    final EditEvent activity;

    CategoryPickedListener(EditEvent activity) {
        this.activity = activity;
    }

    /**
     * Cancel and OK change nothing here; only onSelect updates the editor.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onOk() {
    }

    @Override
    public void onSelect(String categories) {
        activity.categories = categories;
        String names = UiUtils.getCategoryNames(activity, categories, false);
        if (!TextUtils.isEmpty(names))
            activity.categoryButton.setText(names);
        else
            activity.categoryButton.setText(R.string.none);
    }
}
