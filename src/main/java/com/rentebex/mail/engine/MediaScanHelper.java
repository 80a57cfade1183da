/*
 * Asks the Android media scanner to scan one file and reports the result to a listener. The
 * constructor starts the scan at once. Connecting is asynchronous, so the scan is requested in
 * onMediaScannerConnected. onScanCompleted then releases the connection before it calls the
 * listener with the path, the content Uri and the caller's tag.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
	private MediaScannerConnection scannerConnection;
	private Context context;
	private File file;
	private ChangeListener callback = null;
	private boolean released = false;
	private Object tag;

	public MediaScanHelper(Context c, 
							String path, 
							ChangeListener l, 
							Object tag) {
		this.context = c;
		this.callback = l;
		this.tag = tag;
		scanPath(path);
	}

	public void connectAndScan(File file) {
		this.file = file;
		this.scannerConnection = new MediaScannerConnection(
				this.context, this);
		this.scannerConnection.connect();
	}

	public void scanPath(String path) {
		connectAndScan(new File(path));
	}

	@Override
	public void onMediaScannerConnected() {
		// The file must still be set here. release clears it, so the scan has to be requested
		// before release runs.
		this.scannerConnection.scanFile(
				this.file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		this.release();
		
		if (this.callback != null) {
			this.callback.onItemChanged(path, uri, this.tag);
		}
	}

	/**
	 * Disconnects only when a connection exists and is still connected, then drops the connection,
	 * file and context references.
	 */
	public void release() {
		if (this.scannerConnection != null && 
			this.scannerConnection.isConnected()) {
			this.scannerConnection.disconnect();
		}
		this.scannerConnection = null;
		this.file = null;
		this.context = null;
		this.released = true;
	}
}
