/*
 * Colour-setting screen: onCreate loads folder colours and reads each calendar folder's id and
 * name, ordered by name, into calendarItems, which CalendarColorAdapter shows. A tap opens a
 * ColorPickerDialog at the folder's current colour, with CalendarColorListener getting the folder
 * id.
 */
package com.rentebex.mail.ui.calendar;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rentebex.mail.provider.EasCalendarFolders;
import com.rentebex.mail.providers.helper.FolderColorCache;
import com.rentebex.mail.ui.mail.ColorPickerDialog;

import java.util.ArrayList;

/**
 * Lists the calendar folders with their colours; a folder opens the colour picker for it.
 */
public class SelectCalendarsColorActivity extends ListActivity {
    ArrayList<CalendarFolder> calendarItems = new ArrayList<CalendarFolder>();
    FolderColorCache calendarColors = new FolderColorCache();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Colours are loaded before the adapter is set, ahead of the list drawing its rows.
        calendarColors.preloadColors(getContentResolver());
        Cursor c = getContentResolver().query(EasCalendarFolders.CONTENT_URI, new String[] {"_id", "display_name"},
                null, null, "display_name");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    CalendarFolder folder = new CalendarFolder();
                    folder.id = c.getLong(0);
                    // The name is copied into the folder's own buffer rather than kept as a
                    // String.
                    c.copyStringToBuffer(1, folder.displayName);
                    calendarItems.add(folder);
                }
            } finally {
                c.close();
            }
        }
        setListAdapter(new CalendarColorAdapter(this, this));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The list position indexes calendarItems directly, in the name order of the query.
        final long folderId = calendarItems.get(position).id;
        new ColorPickerDialog(this, calendarColors.getColor(getContentResolver(), folderId), 0,
                new CalendarColorListener(this, folderId)).show();
    }
}
