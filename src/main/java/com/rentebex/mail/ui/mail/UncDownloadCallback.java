/*
 * Engine change listener bound to one DownloadItem. Every notification, whatever its action or id,
 * makes the activity update that item with the reported URI.
 */
package com.rentebex.mail.ui.mail;

import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;

class UncDownloadCallback implements ChangeListener {
	final UNCDownloadManagerActivity owner;
	final DownloadItem item;
	
	UncDownloadCallback(UNCDownloadManagerActivity activity, DownloadItem item) {
		owner=activity;
		this.item=item;
	}
	
	@Override
	public void onItemChanged(String action, Uri uri, Object id) {
		owner.updateItem(item, uri);
	}
}
