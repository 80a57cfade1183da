/*
 * Feeds an expandable list from a download cursor: each cursor row is one group, and each group
 * has a single child showing that row's details. Both views read their row through getItem, which
 * moves the shared cursor and copies its columns into a new DownloadItem. Group rows show status
 * by icon, progress bar and text, while child rows show paths, times and an action button. Clicks
 * on a row's expand area and on a child's button all go to the activity, with the group position
 * stored as the view's tag. swapCursor replaces the data and triggers a redraw.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;

import java.text.DateFormat;
import java.util.Date;

public class DownloadManagerAdapter extends BaseExpandableListAdapter {
	private Context context;
	private Cursor cursor;
	/**
	 * Locale date and time formats from UiUtils, fetched once in the constructor and joined with a
	 * space for every displayed timestamp.
	 */
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	/**
	 * Receives clicks from every row's expand area and every child button; it is passed straight
	 * to setOnClickListener, so it must be a View.OnClickListener.
	 */
	final UNCDownloadManagerActivity activity;

	public DownloadManagerAdapter(UNCDownloadManagerActivity activity, Context context, Cursor cursor) {
		this .activity = activity;
		this .context = context;
		this .cursor = cursor;
		dateFormat = UiUtils.getDateFormat(context);
		timeFormat = UiUtils.getTimeFormat(context);
	}

	/**
	 * The child carries the same data as its group; childPosition is ignored because a group has
	 * at most one child.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return getItem(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * One child when the cursor can reach the row, and zero when there is no cursor or the
	 * position is out of range; the check moves the shared cursor.
	 */
	public int getChildrenCount(int groupPosition) {
		if (cursor != null && cursor.moveToPosition(groupPosition)) {
			return 1;
		} else {
			return 0;
		}
	}

	public Object getGroup(int groupPosition) {
		return getItem(groupPosition);
	}

	public int getGroupCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View listItem = convertView;
		// Recycled rows already hold a DownloadGroupHolder in their tag, so only a new row is
		// inflated and has its views looked up.
		if (listItem == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listItem = layoutInflater.inflate(R.layout.unc_download_manager_list_item, parent, false);
			DownloadGroupHolder holder = new DownloadGroupHolder();
			holder.statusIcon = (ImageView) listItem.findViewById(R.id.unc_status_icon);
			holder.progressBar = (ProgressBar) listItem.findViewById(R.id.unc_status_progress);
			holder.displayName = (TextView) listItem.findViewById(R.id.unc_displayname);
			holder.statusText = (TextView) listItem.findViewById(R.id.unc_status);
			holder.expandArea = (RelativeLayout) listItem.findViewById(R.id.unc_expand);
			holder.expandIcon = (ImageView) listItem.findViewById(R.id.unc_expand_icon);
			holder.expandBackground = (ImageView) listItem.findViewById(R.id.unc_expand_background);
			listItem.setTag(holder);
		}
		DownloadGroupHolder holder = (DownloadGroupHolder) listItem.getTag();
		DownloadItem item = (DownloadItem) getGroup(groupPosition);
		if (item != null) {
			holder.displayName.setText(item.displayName);
			// Statuses other than 1, 2 and 3 change none of these views, so a recycled row keeps
			// whatever it last showed.
			switch (item.downloadStatus) {
			case 1:
				holder.statusIcon.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.statusText.setText(R.string.unc_manager_downloading);
				break;
			case 2:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_download_complete));
				// Size is shown in whole kilobytes by integer division; for example, 5000 bytes
				// gives 4.
				holder.statusText.setText(context.getString(R.string.unc_manager_download_complete, item.fileSize / 1024));
				break;
			case 3:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				// Fail code 5 gets its own icon and every other fail code shares the failed icon;
				// the text comes from getErrorMessage either way.
				if (item.downloadFailCode == 5) {
					holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_download_locked));
				} else {
					holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_list_download_failed));
				}
				
				String message = getErrorMessage(item.downloadFailCode);
				if (!TextUtils.isEmpty(message)) {
					holder.statusText.setText(message);
				}
				break;

			}
			// The expand icon and background follow isExpanded, which the list passes in on each
			// redraw.
			if (isExpanded) {
				holder.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_expand_off));
				holder.expandBackground.setVisibility(View.VISIBLE);
			} else {
				holder.expandIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_expand_on));
				holder.expandBackground.setVisibility(View.GONE);
			}
			// The same activity listener is attached to every row, so the position tag is what
			// tells the rows apart.
			holder.expandArea.setTag(groupPosition);	
			holder.expandArea.setOnClickListener(activity);
		}
		return listItem;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		View detailItem = convertView;
		// Same holder reuse as the group view, with ListItemHolder caching the detail row's views.
		if (detailItem == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			detailItem = layoutInflater.inflate(R.layout.unc_download_manager_detail_item, parent, false);
			ListItemHolder holder = new ListItemHolder();
			holder.headerText = (TextView) detailItem.findViewById(R.id.unc_detail_origianl_path);
			holder.bodyText = (TextView) detailItem.findViewById(R.id.unc_detail_local_path);
			holder.footerText = (TextView) detailItem.findViewById(R.id.unc_detail_download_time);
			holder.detailText = (TextView) detailItem.findViewById(R.id.unc_detail_server_modify_time);
			holder.actionButton = (Button) detailItem.findViewById(R.id.unc_detail_delete);
			detailItem.setTag(holder);
		}
		ListItemHolder holder = (ListItemHolder) detailItem.getTag();
		DownloadItem item = (DownloadItem) getChild(groupPosition, childPosition);
		if (item != null) {
			holder.headerText.setText(item.originalPath);
			// A null or empty local path hides the line instead of showing blank text.
			if (!TextUtils.isEmpty(item.localPath)) {
				holder.bodyText.setText(item.localPath);
				holder.bodyText.setVisibility(View.VISIBLE);
			} else {
				holder.bodyText.setVisibility(View.GONE);
			}
			// A local time of zero or less counts as unset and hides the line.
			if (item.localTime > 0) {
				Date d = new Date(item.localTime);
				holder.footerText.setText(dateFormat.format(d) + " " + timeFormat.format(d));
				holder.footerText.setVisibility(View.VISIBLE);
			} else {
				holder.footerText.setVisibility(View.GONE);
			}

			// The server time is parsed as an RFC 3339 string, and normalize(true) turns it into
			// epoch milliseconds for Date. If parsing throws, the exception is swallowed and the
			// line keeps the text and visibility it already had.
			if (!TextUtils.isEmpty(item.serverModifyTime)) {
				try {
					Time time = new Time();
					time.parse3339(item.serverModifyTime);
					Date d = new Date(time.normalize(true));
					holder.detailText.setText(dateFormat.format(d) + " " + timeFormat.format(d));
					holder.detailText.setVisibility(View.VISIBLE);
				} catch (Exception e) {

				}
			} else {
				holder.detailText.setVisibility(View.GONE);
			}
			// Removal is clickable only for completed downloads, status 2; the listener is set
			// first, as setting it makes the button clickable.
			holder.actionButton.setOnClickListener(activity);
			if (item.downloadStatus == 2) {
				holder.actionButton.setClickable(true);
			} else {
				holder.actionButton.setClickable(false);
			}
			holder.actionButton.setTag(groupPosition);
		}

		return detailItem;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Child rows never take selection; their only interaction is the action button.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Later getGroupCount and getItem calls read the new cursor. A null cursor empties the list,
	 * since every method treats it as having no rows.
	 */
	public void swapCursor(Cursor newCursor) {
		cursor = newCursor;
		notifyDataSetChanged();
	}

	/**
	 * Returns null when there is no cursor or the position lies outside it. Each call builds a new
	 * item, and a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
	 */
	public DownloadItem getItem(int position) {
		DownloadItem item = null;
		if (cursor != null && cursor.moveToPosition(position)) {
			item = new DownloadItem();
			item.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			item.mailItemId = cursor.getLong(cursor.getColumnIndexOrThrow("unc_mail_item_id"));
			item.displayName = cursor.getString(cursor.getColumnIndexOrThrow("unc_displayname"));
			item.originalPath = cursor.getString(cursor.getColumnIndexOrThrow("unc_origianl_path"));
			item.localPath = cursor.getString(cursor.getColumnIndexOrThrow("unc_local_path"));
			item.contentType = cursor.getString(cursor.getColumnIndexOrThrow("unc_content_type"));
			item.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("unc_file_size"));
			item.localTime = cursor.getLong(cursor.getColumnIndexOrThrow("unc_local_time"));
			item.serverModifyTime = cursor.getString(cursor.getColumnIndexOrThrow("unc_server_modify_time"));
			item.serverCreateTime = cursor.getString(cursor.getColumnIndexOrThrow("unc_server_create_time"));
			item.downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow("unc_download_status"));
			item.downloadFailCode = cursor.getInt(cursor.getColumnIndexOrThrow("unc_download_fail_code"));
		}
		return item;
	}


	/**
	 * Codes 2, 3 and 10 share the server message, 4 and 6 the no-file message, and 5 the password
	 * message. Any other code, such as 0 or 7, falls back to error_eas_client_error.
	 */
	private String getErrorMessage(int errorCode) {
		int resource = R.string.error_eas_client_error;
		switch (errorCode) {
		case 2:
		case 3:
		case 10:
			resource = R.string.unc_manager_download_error_server;
			break;
		case 4:
		case 6:
			resource = R.string.unc_manager_download_error_no_file;
			break;
		case 5:
			resource = R.string.unc_manager_download_error_password;
			break;
		}
		return context.getString(resource);
	}
}
