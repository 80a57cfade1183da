/*
 * Publishes the bound sync service into MdmPopupDialog.syncService, which PopupHandler polls on
 * message 101. Disconnecting sets it back to null, so the next 101 binds again.
 */
package com.rentebex.mail.mdm;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.mail.engine.SyncBinder;

class PopupServiceConnection 
implements ServiceConnection {
	final MdmPopupDialog dialog;
	
	PopupServiceConnection(MdmPopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.dialog.syncService = ((SyncBinder)service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		this.dialog.syncService = null;		
	}
	
}
