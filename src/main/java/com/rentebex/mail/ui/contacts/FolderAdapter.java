/*
 * Adapter over the activity's folder list. It binds each TextBufferState to a row with an icon, a
 * label and a sync badge. The badge is visible only for the folder whose id equals
 * activity.selectedFolderId. New rows come from activity.folderItemLayout with their views cached
 * in a ContactIconHolder tag. A null folder list falls back to ArrayAdapter's default view.
 */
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

class FolderAdapter extends ArrayAdapter
{

	final SelectContactsActivity activity;

	public FolderAdapter(SelectContactsActivity owner, Context context)
	{
		// The item count comes from the list passed here, while getView reads getFolders again, so
		// both must hold the same contents for positions to match.
		super(context, R.layout.contacts_folder_item, owner.getFolders());
		activity = owner;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		View row;
		ArrayList folders = activity.getFolders();
		int visibility;
		if(folders == null)
		{
			row = super.getView(position, view, parent);
		} else
		{
			if(view != null)
			{
				row = view;
			} else
			{
				// A holder is built only for a newly inflated row. Recycled rows reuse the tag set
				// here.
				row = activity.getLayoutInflater().inflate(activity.folderItemLayout, parent, false);
				ContactIconHolder newHolder = new ContactIconHolder();
				newHolder.photoView = (ImageView)row.findViewById(R.id.folder_icon);
				newHolder.labelView = (TextView)row.findViewById(R.id.folder_text);
				newHolder.badgeView = (ImageView)row.findViewById(R.id.folder_sync_icon);
				row.setTag(newHolder);
			}
			ContactIconHolder holder = (ContactIconHolder)row.getTag();
			TextBufferState folder = (TextBufferState)folders.get(position);
			// The icon is reset on every bind because recycled rows may still carry GONE from an
			// earlier item. A folderId of -1 hides the icon.
			holder.photoView.setVisibility(View.VISIBLE);
			if(folder.folderId == -1L)
				holder.photoView.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the badge's layout space, so unselected rows keep
			// the same width.
			if(folder.folderId == activity.selectedFolderId)
				visibility = View.VISIBLE;
			else
				visibility = View.INVISIBLE;
			holder.badgeView.setVisibility(visibility);
			// Only the first sizeCopied chars of the buffer are shown, so any data past that count
			// is ignored.
			holder.labelView.setText(folder.charBuffer.data, 0, folder.charBuffer.sizeCopied);
		}
		return row;
	}
}
