/*
 * Runs one background step on an AsyncTask: doInBackground delegates to doWork, which resets the
 * sync command try counts for the stored context. Progress and completion are forwarded to the
 * empty hooks reportProgress and onWorkDone, which subclasses can override.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.os.AsyncTask;

class AsyncWorker extends AsyncTask<Void, Void, Void> {
	
	private Context context;
	final IntentReceiver receiver;
	
	public AsyncWorker(IntentReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		return doWork(params);
	}
	
	protected Void doWork(Void... params) {
		SyncCommandProcessor.resetTryCounts(this.context);
		
		return null;
	}
	
	protected void reportProgress(Void... values) {
		
	}
	
	@Override
	protected void onProgressUpdate(Void... progressArray) {
		reportProgress(progressArray);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		onWorkDone(result);
	}
	
	protected void onWorkDone(Void result) {
		
	}
}
