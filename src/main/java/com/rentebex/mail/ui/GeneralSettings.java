/*
 * Edits one weekday's sync time slots in sync profile 2. showDay loads the day's rows, copies
 * every column as an int into ContentValues, sorts them by begin, and builds a SyncTimeAdapter
 * over two lists shared with this activity: live slots and removed slots. Change notifications
 * from the adapter redraw the hour bars. Save deletes removed slots that have ids, inserts or
 * updates the rest, then reloads the day. Switching days also reloads, so unsaved edits are lost.
 */
package com.rentebex.mail.ui;

import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.SyncDays;
import com.rentebex.mail.provider.SyncTimes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Sync schedule of the account's sync profile: pick a weekday, then edit its sync time slots; the
 * bars show the hours the day's slots cover.
 */
public class GeneralSettings extends ListActivity implements View.OnClickListener {
	/**
	 * These lists are replaced on each showDay and filled by the adapter; removedSlots collects
	 * slots taken out, so that save can delete them.
	 */
	private ArrayList slots, removedSlots;
	private SyncTimeAdapter adapter;
	/**
	 * This is a Calendar weekday, from SUNDAY (1) to SATURDAY (7).
	 */
	private int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_settings);
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			findViewById(DayViewIds.getDayViewId(d)).setOnClickListener(this);
		}
		findViewById(R.id.add).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		// The screen opens on today's weekday.
		showDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	private int dayId() {
		// The day row is looked up for profile 2 and the current day on every call, so day must be
		// set first.
		return SyncDays.getSyncDayId(getContentResolver(), UiUtils.getSyncProfileId(getContentResolver(), 2), day);
	}

	void showDay(int weekday) {
		day = weekday;
		for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
			findViewById(DayViewIds.getDayViewId(d)).setSelected(d == day);
		}
		slots = new ArrayList();
		removedSlots = new ArrayList();
		int dayId = dayId();
		Cursor c = getContentResolver().query(SyncTimes.CONTENT_URI, new String[] { "_id", "begin", "end", "sync_method", "sync_day_id" },
				"sync_day_id=?", new String[] { String.valueOf(dayId) }, null);
		ArrayList rows = new ArrayList();
		while (c.moveToNext()) {
			ContentValues v = new ContentValues();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column, _id included, is read as an int.
				v.put(c.getColumnName(i), c.getInt(i));
			}
			rows.add(v);
		}
		c.close();
		// Slots are ordered by begin before the adapter sees them.
		Collections.sort(rows, new ScheduleBeginComparator(this));
		adapter = new SyncTimeAdapter(this, slots, removedSlots, dayId);
		for (Object v : rows) {
			adapter.addSlotFromValues((ContentValues) v);
		}
		// Each load builds a new adapter, so the observer is registered again every time.
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				updateBars();
			}
		});
		setListAdapter(adapter);
		setScheduleEmpty(adapter.isEmpty());
		updateBars();
	}

	/** Hour h is lit when a slot covers part of it. */
	void updateBars() {
		for (int h = 0; h < DayViewIds.getSyncBarCount(); h++) {
			boolean on = false;
			for (Object s : slots) {
				// Hour h spans minutes h*60 to h*60+60, and a slot lights it when begin is before
				// h*60+60 and end is after h*60. For example, begin 90 and end 150 light hours 1
				// and 2, while end 120 lights only hour 1.
				on |= ((SyncSchedule) s).getBegin() < h * 60 + 60 && ((SyncSchedule) s).getEnd() > h * 60;
			}
			findViewById(DayViewIds.getSyncBarId(h)).setEnabled(on);
		}
	}

	void setScheduleEmpty(boolean empty) {
		findViewById(R.id.empty_list).setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/** Writes the day's slots: removed ones are deleted, new ones inserted, the others updated. */
	void save() {
		for (Object s : removedSlots) {
			// A slot without an _id was never stored, so there is nothing to delete.
			Integer id = ((SyncSchedule) s).getValues().getAsInteger("_id");
			if (id != null) {
				getContentResolver().delete(ContentUris.withAppendedId(SyncTimes.CONTENT_URI, id), null, null);
			}
		}
		for (Object o : slots) {
			SyncSchedule s = (SyncSchedule) o;
			// The slot's edited fields are written into its values before they are copied.
			s.saveToValues();
			ContentValues v = new ContentValues(s.getValues());
			Integer id = v.getAsInteger("_id");
			// _id is removed so it is not written as a column; it only decides between insert and
			// update.
			v.remove("_id");
			if (id == null) {
				getContentResolver().insert(SyncTimes.CONTENT_URI, v);
			} else {
				getContentResolver().update(ContentUris.withAppendedId(SyncTimes.CONTENT_URI, id), v, null, null);
			}
		}
		// Reloading gives inserted slots their new ids and empties removedSlots.
		showDay(day);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.add) {
			// appendSlot reports whether a slot was added, and only then is the empty notice
			// hidden.
			if (adapter.appendSlot()) {
				setScheduleEmpty(false);
			}
		} else if (v.getId() == R.id.save) {
			save();
		} else {
			for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
				// Every day view is checked, and a click that matches none of them does nothing.
				if (v.getId() == DayViewIds.getDayViewId(d)) {
					showDay(d);
				}
			}
		}
	}
}
