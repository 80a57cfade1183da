/*
 * Month grid: refreshView loads the events of a 42-day window starting at the week of the selected
 * month's 1st and turns each day into a cell of its date and event titles. onItemClick adds the
 * tapped position to that start to open the day view.
 */
package com.rentebex.mail.ui.calendar;

import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The calendar's month view: the six weeks around the selected month, each day with the titles of
 * its events; a day opens the day view.
 */
public class MonthActivity extends CalendarActivity implements AdapterView.OnItemClickListener {
    /**
     * Seven columns, one per weekday, so each grid row is one week.
     */
    private GridView grid;
    /**
     * Start of the shown 42-day window; refreshView writes it and onItemClick reads it, so a click
     * uses the last refresh.
     */
    private final Calendar firstDay = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        grid = new GridView(this);
        grid.setNumColumns(7);
        grid.setOnItemClickListener(this);
        setContentView(grid);
        observer = new MonthContentObserver(this, new Handler(), false);
    }

    @Override
    void refreshView() {
        Calendar c = firstDay;
        c.setTimeInMillis(selectedTime);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        setTitle(DateUtils.formatDateTime(this, c.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR));
        // Going back to the week start can enter the previous month: if the 1st is a Wednesday and
        // weeks start on Sunday, the grid starts three days earlier.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        Calendar day = (Calendar) c.clone();
        day.add(Calendar.DAY_OF_MONTH, 42);
        // The end is one millisecond before the 43rd day, so loading stops at the grid's last day.
        ArrayList<CalendarEvent> events = CalendarEvent.load(this, c.getTimeInMillis(), day.getTimeInMillis() - 1,
                folderRowId);
        ArrayList<String> cells = new ArrayList<String>();
        day.setTimeInMillis(c.getTimeInMillis());
        for (int i = 0; i < 42; i++) {
            long start = day.getTimeInMillis();
            StringBuilder cell = new StringBuilder().append(day.get(Calendar.DAY_OF_MONTH));
            day.add(Calendar.DAY_OF_MONTH, 1);
            for (CalendarEvent e : events) {
                // An event belongs to a day if it starts before the day ends and either runs past
                // the day's start or starts within the day.
                if (e.startTime < day.getTimeInMillis() && (e.endTime > start || e.startTime >= start)) {
                    cell.append('\n').append(e.title);
                }
            }
            cells.add(cell.toString());
        }
        grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cells));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DAY_OF_MONTH, position);
        CalendarMenuHelper.startActivityWithTimes(this, DayActivity.class.getName(), day.getTimeInMillis(), folderRowId);
        finish();
    }
}
