package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.TextBufferState;

import java.util.ArrayList;

/**
 * Shows the activity's folder list. Each row has an icon, a name, and a marker that is visible
 * only on the selected folder.
 */
class FolderAdapter extends ArrayAdapter
{

	final SelectContactsActivity activity;

	public FolderAdapter(SelectContactsActivity owner, Context context)
	{
		super(context, R.layout.contacts_folder_item, owner.getFolders());
		activity = owner;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup)
	{
		View row;
		ArrayList arraylist = activity.getFolders();
		int visibility;
		if(arraylist == null)
		{
			// With no folder list, this falls back to the plain ArrayAdapter row, which has no
			// holder tag.
			row = super.getView(i, view, viewgroup);
		} else
		{
			if(view != null)
			{
				row = view;
			} else
			{
				row = activity.getLayoutInflater().inflate(activity.folderItemLayout, viewgroup, false);
				ContactIconHolder contacticonholder = new ContactIconHolder();
				contacticonholder.photoView = (ImageView)row.findViewById(R.id.folder_icon);
				contacticonholder.labelView = (TextView)row.findViewById(R.id.folder_text);
				contacticonholder.badgeView = (ImageView)row.findViewById(R.id.folder_sync_icon);
				row.setTag(contacticonholder);
			}
			ContactIconHolder holder = (ContactIconHolder)row.getTag();
			TextBufferState textbufferstate = (TextBufferState)arraylist.get(i);
			// The icon is reset on every bind because recycled rows may still carry GONE from an
			// earlier item. A timestamp of -1 hides the icon.
			holder.photoView.setVisibility(0);
			if(textbufferstate.folderId == -1L)
				holder.photoView.setVisibility(8);
			if(textbufferstate.folderId == activity.selectedFolderId)
				visibility = 0;
			else
				visibility = 4;
			holder.badgeView.setVisibility(visibility);
			// Only the first sizeCopied characters are valid, because the buffer may be longer
			// than its content.
			holder.labelView.setText(textbufferstate.charBuffer.data, 0, textbufferstate.charBuffer.sizeCopied);
		}
		return row;
	}
}
