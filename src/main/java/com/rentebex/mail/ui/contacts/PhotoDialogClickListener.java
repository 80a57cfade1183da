/*
 * Handles a choice in the photo dialog of ContactsSimpleEditActivity. Item 0 starts the activity's
 * photo picker. Item 1 shows the placeholder picture, clears photoData and sets the photo-changed
 * and modified flags on the activity. Other positions do nothing.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentebex.mail.R;

class PhotoDialogClickListener
	implements android.content.DialogInterface.OnClickListener
{

	final ContactsSimpleEditActivity activity;

	PhotoDialogClickListener(ContactsSimpleEditActivity owner)
	{
		super();
		activity = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Bitmap bitmap;
		switch(which)
		{
		case 0:
			activity.pickPhoto();
			break;

		case 1:
			// Reset to the placeholder picture
			bitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(R.drawable.ic_menu_add_picture));
			activity.photoView.setImageBitmap(bitmap);
			activity.photoChanged = true;
			activity.modified = true;
			activity.photoData = null;
			break;
		}
	}
}
