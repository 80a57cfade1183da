/*
 * Computes a 30-day window from local midnight of selectedTime and queries the event instances of
 * folderRowId through AgendaQueryHandler, sorted by utc_begin and then title. refreshView, the
 * CalendarActivity hook, always reloads the window. queryInProgress marks a pending query, and
 * onDestroy releases the cursors of both lists.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import java.util.Calendar;

/**
 * The calendar's agenda: the event occurrences of the 30 days from the selected day, one row each;
 * a row opens the event. Each query (AgendaQueryHandler) fills the hidden list, which is then shown.
 */
public class AgendaActivity extends CalendarActivity implements AdapterView.OnItemClickListener {
    ViewSwitcher viewFlipper;
    boolean queryInProgress;
    private AgendaQueryHandler queryHandler;
    private long begin;
    private long end;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewFlipper = new ViewSwitcher(this);
        // Two lists let one be filled while the other stays on screen.
        for (int i = 0; i < 2; i++) {
            AgendaListView list = new AgendaListView(this);
            list.setOnItemClickListener(this);
            viewFlipper.addView(list);
        }
        setContentView(viewFlipper);
        queryHandler = new AgendaQueryHandler(this, getContentResolver());
        observer = new AgendaChangeObserver(this, new Handler(), false);
    }

    @Override
    void refreshView() {
        reloadAgenda();
    }

    void reloadAgenda() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(selectedTime);
        // Clearing the time fields gives local midnight of the selected day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        begin = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 30);
        // The end is inclusive: 30 days on, at midnight, minus 1 ms. A selected time of 10 Mar
        // 14:30 gives 10 Mar 00:00 to 8 Apr 23:59:59.999. Calendar.add handles month lengths and
        // clock changes.
        end = c.getTimeInMillis() - 1;
        // Cancelling the pending query with token 0 keeps an older, slower result from filling the
        // list after the range has changed.
        queryHandler.cancelOperation(0);
        queryInProgress = true;
        queryHandler.startQuery(0, null, CalendarEvent.instancesUri(begin, end, folderRowId), CalendarEvent.PROJECTION,
                null, null, "utc_begin, title");
    }

    /** Redraws the shown rows. */
    void refreshViews() {
        ((ListView) viewFlipper.getCurrentView()).invalidateViews();
    }

    void updateHeader() {
        // The title shows the begin-to-end range with date and year.
        setTitle(DateUtils.formatDateRange(this, begin, end, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cursor returned for the row is positioned on that row, and EventAdapter.open reads
        // the event from it.
        EventAdapter.open(this, (Cursor) parent.getItemAtPosition(position));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < 2; i++) {
            ((AgendaListView) viewFlipper.getChildAt(i)).setCursor(null);
        }
    }

    /** A list of event occurrences. */
    static class AgendaListView extends ListView {
        AgendaListView(Context context) {
            super(context);
        }

        /** Shows the rows of cursor, closing the ones shown before. */
        void setCursor(Cursor cursor) {
            CursorAdapter adapter = (CursorAdapter) getAdapter();
            if (adapter != null) {
                // changeCursor closes the cursor that was shown before.
                adapter.changeCursor(cursor);
            } else if (cursor != null) {
                // The adapter is only made for the first non-null cursor; a null cursor before
                // that does nothing.
                setAdapter(new EventAdapter(getContext(), cursor));
            }
        }
    }
}
