package com.rentebex.mail.ui.contacts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.mail.ui.common.TextBufferState;

/**
 * Returns the chosen folder to the caller and closes the picker.
 */
class FolderSelectListener implements AdapterView.OnItemClickListener
{

	final SelectContactsActivity activity;



	FolderSelectListener (final SelectContactsActivity _activity)
	{
		activity = _activity;
	}



	@Override
	public void onItemClick (final AdapterView<?> parent, final View view, final int position, final long id)
	{
		final TextBufferState textState = activity.getFolderItems ().get (position);

		final Intent data = new Intent ();
		// The folder row id comes from the folderId field of the list entry and is returned as
		// the FolderRowId extra.
		data.putExtra ("FolderRowId", textState.folderId);
		activity.setResult (Activity.RESULT_OK, data);
		activity.finish ();
	}

}
