/*
 * Opens a CategorySettingDialog for the category id stored in the clicked view's tag; the tag must
 * be a non-null Long for the unboxing cast to succeed.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

import com.rentebex.mail.ui.common.CategorySettingDialog;

class ShowDialogOnClickListener implements View.OnClickListener {
	final MailListAdapter owner;

	ShowDialogOnClickListener(MailListAdapter adapter) {
		owner = adapter;
	}

	@Override
	public void onClick(View view) {
		long categoryId = (Long) view.getTag();
		new CategorySettingDialog(owner.context, 1, categoryId, null, false)
				.show();
	}
};
