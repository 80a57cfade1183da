/*
 * Remove-account button: clears the active flag and, if an account exists, shows the progress
 * dialog and starts PopupHandler's binding loop.
 */
package com.rentebex.mail.mdm;

import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;

class RemoveAccountClickListener 
implements View.OnClickListener {
	final MdmPopupDialog dialog;
	
	RemoveAccountClickListener(MdmPopupDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		MdmUtils.setActive(false);
		
		if(!AccountQuery.hasAccount(this.dialog.getContentResolver())) {
			return;
		}
		if(this.dialog.progressDialog != null) {
			this.dialog.progressDialog.setMessage(this.dialog.getString(R.string.remove_account_progress_msg));
			this.dialog.progressDialog.show();
		}
		// An empty message carries arg1 0, so the handler's retry count starts from zero.
		this.dialog.handler.sendEmptyMessage(101);
	}
}
