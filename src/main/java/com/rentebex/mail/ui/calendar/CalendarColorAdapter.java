/*
 * Supplies list rows for calendar folders on a colour-selection screen. Each row shows the
 * folder's colour chip, icon and display name. Folders come from the activity's calendarItems
 * list, and colours come from its calendarColors store, looked up by folder id.
 */
package com.rentebex.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.FolderRowHolder;

class CalendarColorAdapter extends ArrayAdapter {
	final SelectCalendarsColorActivity activity;

    public CalendarColorAdapter(SelectCalendarsColorActivity activity, Context context) {
    	// The activity's calendarItems list is passed to ArrayAdapter as its backing list.
    	super(context, R.layout.calendar_item, activity.calendarItems);
    	this.activity = activity;    	
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (activity.calendarItems != null) {
        	// Recycled rows already carry a FolderRowHolder from the inflate branch below.
        	if (convertView != null) {
        		view = convertView;
            } else {
            	view = activity.getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
            	FolderRowHolder holder = new FolderRowHolder();
                holder.folderIcon = (ImageView) view.findViewById(R.id.folder_icon);
                holder.folderText = (TextView) view.findViewById(R.id.folder_text);
                holder.syncIcon = (ImageView) view.findViewById(R.id.folder_sync_icon);
                view.setTag(holder);
            }

        	FolderRowHolder holder = (FolderRowHolder)view.getTag();
	        CalendarFolder folder = activity.calendarItems.get(position);
	        
			ContentResolver contentResolver = activity.getContentResolver();
			// The colour is read through the content resolver every time a row is bound, not
			// cached per row.
			int color = activity.calendarColors.getColor(contentResolver, folder.id);

			view.findViewById(R.id.color).setBackgroundDrawable(ColorChips.createDrawable(color));
			view.findViewById(R.id.color).setVisibility(View.VISIBLE);
			// The chip and icon are made visible again first, because a recycled row may have been
			// hidden for the -1 folder. A folder id of -1 shows neither.
			holder.folderIcon.setVisibility(View.VISIBLE);
			if (folder.id == -1L)
			{
				view.findViewById(R.id.color).setVisibility(View.GONE);
				holder.folderIcon.setVisibility(View.GONE);
			}
		    
		    holder.syncIcon.setVisibility(View.GONE);
			
			// Shows only the first sizeCopied characters of the display name's character buffer.
			holder.folderText.setText(folder.displayName.data, 0, folder.displayName.sizeCopied);
        } else {
        	// Used only when calendarItems is null.
        	view = super.getView(position, convertView, parent);
        }
        return view;
    }

}
