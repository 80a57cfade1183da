package com.rentebex.mail.ui.common;

/**
 * Listener to handle user actions
 */
public interface CategorySelectionListener {
    /**
     * Receives "<id>" tags in multi-select mode, or null otherwise.
     */
    void onSelect(String categoryIdTags);
    void onOk();
    void onCancel();
}
