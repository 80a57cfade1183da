/*
 * Receives category picks for ContactsSimpleEditActivity. It stores the raw categories string on
 * the activity and shows the resolved names in its categories text, or the "none" string when no
 * names come back. Cancel and OK do nothing.
 */
package com.rentebex.mail.ui.contacts;

import android.text.TextUtils;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategorySelectionListener;

class ContactEditListener
	implements CategorySelectionListener
{

	final ContactsSimpleEditActivity activity;

	ContactEditListener(ContactsSimpleEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCancel()
	{
	}

	@Override
	public void onOk()
	{
	}

	@Override
	public void onSelect(String categories)
	{
		activity.categories = categories;
		String names = UiUtils.getCategoryNames(activity, categories, false);
		if(!TextUtils.isEmpty(names))
			activity.categoriesText.setText(names);
		else
			activity.categoriesText.setText(R.string.none);
	}
}
