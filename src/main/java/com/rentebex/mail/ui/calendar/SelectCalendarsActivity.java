/*
 * Folder list screen on FolderRefreshListActivity: this class supplies the calendar-folder URI,
 * list type 4, title text, the current folder id and an adapter that draws each folder row.
 * CalendarFolderClickListener handles taps and loadFolders fills the list.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.ui.common.FolderRefreshListActivity;
import com.rentebex.mail.ui.common.TextBufferState;

/**
 * Picks the calendar folder to show (the first row, -1, shows all) and opens the calendar on it at
 * the extra beginTime.
 */
public class SelectCalendarsActivity extends FolderRefreshListActivity {
    /**
     * -1 marks the all-folders row and is also the starting value.
     */
    private long currentFolderId = -1L;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.calendars_activity);
        getListView().setOnItemClickListener(new CalendarFolderClickListener(this));
        loadFolders();
    }

    @Override
    protected ListAdapter createAdapter(Context context) {
        return new ArrayAdapter<TextBufferState>(context, R.layout.calendar_item, getFolders()) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // The colour and sync icons are hidden once, when a row is inflated; recycled rows
                // keep that state.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
                    view.findViewById(R.id.color).setVisibility(View.GONE);
                    view.findViewById(R.id.folder_sync_icon).setVisibility(View.GONE);
                }
                TextBufferState row = getItem(position);
                // Recycled views must reset the folder icon each time, since rows with and without
                // a real folder id share views.
                view.findViewById(R.id.folder_icon).setVisibility(row.folderId == -1L ? View.GONE : View.VISIBLE);
                ((TextView) view.findViewById(R.id.folder_text)).setText(row.charBuffer.data, 0, row.charBuffer.sizeCopied);
                return view;
            }
        };
    }

    @Override
    protected long getCurrentFolderId() {
        return currentFolderId;
    }

    @Override
    protected Uri getFolderUri() {
        return EasCalendarFolders.CONTENT_URI;
    }

    @Override
    protected int getListType() {
        return 4;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.all_item);
    }

    @Override
    protected void setCurrentFolderId(long id) {
        currentFolderId = id;
    }
}
