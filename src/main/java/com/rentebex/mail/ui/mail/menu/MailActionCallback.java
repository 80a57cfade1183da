/*
 * Mail menu hooks that a screen implements. Every method has a default body: refreshList,
 * isShowingItem, hasPrevious and hasNext return false, and the others do nothing, so a caller can
 * invoke any of them on a screen that does not override them.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.Intent;

/** What a mail screen does for the mail menu actions; each screen overrides only what it has. */
public interface MailActionCallback {
    default boolean refreshList() { return false; }
    default void refreshMessage() {}
    default void refreshMenu() {}
    default void invalidateViews() {}
    default void exitSelectMode() {}
    default void enterSelectMode() {}
    default void exit() {}
    default void showAbout() {}
    default void startSearch() {}
    default void showStatus(int status) {}
    default void addDownloadItem(long id) {}
    default void selectFolder(int kind) {}
    default void onItemChanges(Intent intent) {}
    default boolean isShowingItem() { return false; }
    default void onMove() {}
    default void showNext() {}
    /**
     * Both navigation checks default to false, so a screen that does not override them reports no
     * previous or next item.
     */
    default boolean hasPrevious() { return false; }
    default boolean hasNext() { return false; }
    default void onClose(int status) {}
    default void showPrevious() {}
    default void onMessageSelected(long id) {}
    default void onActivityIntent(Intent intent) {}
    default void onReply() {}
    default void onReplyAll() {}
    default void onForward() {}
    default void onDelete() {}
}
