/*
 * Forwards data-set change notifications to the download manager activity, refreshing its list
 * before the base observer handles the change.
 */
package com.rentebex.mail.ui.mail;

import android.database.DataSetObserver;

class DownloadDataObserver extends DataSetObserver {

	final UNCDownloadManagerActivity downloadActivity;

	DownloadDataObserver(UNCDownloadManagerActivity uncdownloadmanageractivity) {
		downloadActivity = uncdownloadmanageractivity;
	}

	public void onChanged() {
		downloadActivity.refreshList();
		super.onChanged();
	}
}
