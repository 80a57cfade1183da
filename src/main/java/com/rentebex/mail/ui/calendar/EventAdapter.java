/*
 * Binds cursor rows of event occurrences to agenda_item rows and opens an occurrence in the
 * event-info screen. newView looks up each row's child views once and stores them in an
 * EventViewHolder tag, which bindView reads back for every recycled row. open reads the same
 * column positions as bindView, so both depend on the column order of the cursor.
 */
package com.rentebex.mail.ui.calendar;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.providers.helper.FolderColorCache;
import com.rentebex.mail.ui.common.CategoryColorView;

/**
 * Rows of event occurrences for the agenda and the alert screen: columns 0 event id, 1 title,
 * 2 location, 3 all day, 4 begin, 5 end, 7 calendar folder, 8 category index.
 */
class EventAdapter extends ResourceCursorAdapter {
    /**
     * Colours keyed by calendar folder id (column 7), looked up through the content resolver as
     * rows bind.
     */
    private final FolderColorCache colors = new FolderColorCache();

    EventAdapter(Context context, Cursor cursor) {
        // Flags 0 register no content observer, so the adapter does not watch its cursor's data;
        // new data arrives as a new cursor.
        super(context, R.layout.agenda_item, cursor, 0);
    }

    /** Opens the occurrence of the row in EventInfoActivity. */
    static void open(Context context, Cursor c) {
        // The calendars URI with the event id appended; the extras carry this occurrence's own
        // begin and end, so a repeating event opens at the tapped instance.
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(EasCalendars.calendars, c.getLong(0)));
        intent.setClassName(context, "com.rentebex.mail.ui.calendar.EventInfoActivity");
        intent.putExtra("beginTime", c.getLong(4));
        intent.putExtra("endTime", c.getLong(5));
        intent.putExtra("FolderRowId", c.getLong(7));
        context.startActivity(intent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        EventViewHolder h = new EventViewHolder();
        h.rootView = view;
        h.container = (LinearLayout) view;
        h.colorFrame = (FrameLayout) view.findViewById(R.id.color);
        h.categoryColor = (CategoryColorView) view.findViewById(R.id.category_icon);
        h.dayView = (TextView) view.findViewById(R.id.date);
        h.titleView = (TextView) view.findViewById(R.id.title);
        h.locationView = (TextView) view.findViewById(R.id.location);
        h.timeView = (TextView) view.findViewById(R.id.time);
        view.setTag(h);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        EventViewHolder h = (EventViewHolder) view.getTag();
        boolean allDay = c.getInt(3) != 0;
        // All-day begins are formatted in UTC so the shown date is not shifted by the device zone.
        int utc = allDay ? DateUtils.FORMAT_UTC : 0;
        h.colorFrame.setBackgroundColor(colors.getColor(context.getContentResolver(), c.getLong(7)));
        h.categoryColor.setCategories(c.getString(8));
        h.dayView.setText(DateUtils.formatDateTime(context, c.getLong(4),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | utc));
        h.titleView.setText(TextUtils.isEmpty(c.getString(1)) ? context.getString(R.string.no_title_label)
                : c.getString(1));
        h.locationView.setText(c.getString(2));
        // All-day rows show a label instead of a range; other rows show begin to end times.
        h.timeView.setText(allDay ? context.getString(R.string.all_day)
                : DateUtils.formatDateRange(context, c.getLong(4), c.getLong(5), DateUtils.FORMAT_SHOW_TIME));
    }
}
