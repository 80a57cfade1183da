/*
 * Reacts to a category choice by applying the selection through the owner's category controller.
 * Only when the owner's view mode is 1 does it also call scheduleRefresh with 500. OK and Cancel
 * are ignored.
 */
package com.rentebex.mail.ui.mail;

import com.rentebex.mail.ui.common.CategorySelectionListener;

class MainViewSearchListener implements CategorySelectionListener {

    final MainView owner;

    MainViewSearchListener(final MainView owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(String category) {
        this.owner.categoryController.applySelection();

        if (1 == this.owner.viewMode) {
            this.owner.listController.scheduleRefresh(500);
        }
    }

    @Override
    public void onOk() {
        // do not care.
    }

    @Override
    public void onCancel() {
        // do not care.
    }

}
