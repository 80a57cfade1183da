package com.rentebex.mail.ui.mail;

/** Applies the saved sort to the list on the UI thread. */
class SortAppliedRunnable implements Runnable {
    final SortPreferenceSaver saver;

    SortAppliedRunnable(SortPreferenceSaver saver) {
        this.saver = saver;
    }

    public void run() {
        MainView mainView = saver.host.mainView;
        // currentSort becomes the active mode before the adapter and the list are refreshed with
        // it.
        mainView.sortMode = mainView.currentSort;
        mainView.adapter.setSortColumn(mainView.sortMode);
        mainView.listController.refresh();
    }
}
