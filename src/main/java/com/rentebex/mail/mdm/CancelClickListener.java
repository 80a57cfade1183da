/*
 * Cancel button of MdmPopupDialog: clears the shared MdmUtils active flag, then closes the dialog.
 */
package com.rentebex.mail.mdm;

import android.view.View;

class CancelClickListener 
implements View.OnClickListener {
	final MdmPopupDialog dialog;
	
	CancelClickListener(MdmPopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		MdmUtils.setActive(false);
		this.dialog.finish();		
	}
}
