/*
 * List adapter for editing sync time slots. Each slot is a SyncSchedule with begin and end counted
 * in minutes from midnight, and 1440 marks the end of the day. Each row has start and end buttons
 * that open a TimePickerDialog, and a delete button that moves the slot into removedSlots. Every
 * click stores the row's index in selectedIndex, and the validation methods and
 * setCurrentStart/setCurrentEnd then work on that slot and its neighbours. The validation keeps
 * each start at or after the previous end and each end at or before the next start.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;

import com.rentebex.mail.R;

import java.util.ArrayList;
import java.util.Calendar;

class SyncTimeAdapter extends BaseAdapter implements OnClickListener, OnCheckedChangeListener {

    // The context.
    protected Context context;

    // //////////////////////////////////////////////
    //
    // data of the edit view
    //
    // index of the selected slot
    private int selectedIndex;
    // slots shown in the list
    protected ArrayList slots;
    // slots removed from the list
    protected ArrayList removedSlots;
    private int syncMethod;

    /**
     * Holds the picker that is open, if any, so dismissTimePicker can cancel it; each start or end
     * click replaces it.
     */
    public TimePickerDialog timePicker = null;
    // true while the start time of a slot is being edited
    boolean editingStart;
    /**
     * One listener instance is shared by every picker this adapter opens.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new SyncTimeSetListener(this);

    // //////////////////////////////////////////////
    //
    // UI components of the edit view
    //
    protected LayoutInflater inflater;

    // Lets other classes of the package validate a new start time.
    static boolean isValidStartTime(SyncTimeAdapter adapter, int time) {
        // Delegates to the private check, which also shows an alert when the time is rejected.
        return adapter.validateStartTime(time);
    }

    SyncTimeAdapter(Context context, ArrayList slots, ArrayList removedSlots, int syncMethod) {
        this.context = context;
        // Gets the inflater by its service name string, which is the value of
        // Context.LAYOUT_INFLATER_SERVICE.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Both lists are kept by reference, so slots added or removed here show up in the lists
        // the caller passed in.
        this.slots = slots;
        this.removedSlots = removedSlots;
        this.syncMethod = syncMethod;
    }

    // //////////////////////////////////////////////
    //
    // Utilities for computation
    //
    private boolean validateStartTime(int i) {
        // The checks run in order, and the first failure shows an alert and returns false. They
        // reject a start past 1440, a start before the previous slot's end, and a start not at
        // least one minute before the next start. For example, with slots 60-120 and 180-240 and
        // the second one selected, 100 fails the second check and 150 passes.
        if (i > 1440) {
            String s = String
                    .format(resourceString(R.string.sync_time_error_earlier_than_start_time),
                            1);
            new AlertDialog.Builder(context)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(s)
                    .setPositiveButton(context.getString(android.R.string.ok),
                            null).create().show();
            return false;
        }
        // The neighbour reads depend on the selectedIndex set by the last click; isFirstSlot and
        // isLastSlot stop them from reading before the first slot or past the last.
        if (!isFirstSlot() && i < previousEnd()) {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(resourceString(R.string.sync_time_error_later_than_start_time))
                    .setPositiveButton(context.getString(android.R.string.ok),null).create().show();
            return false;
        }
        // A next start of 180 rejects 180 and any later start, and accepts 179.
        if (!isLastSlot() && nextStart() - i < 1) {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(resourceString(R.string.sync_time_error_earlier_than_next_time))
                    .setPositiveButton(context.getString(android.R.string.ok), null).create().show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * The end must be at least one minute after the selected slot's start and, unless the slot is
     * last, no later than the next start; ending exactly at the next start is allowed. For
     * example, start 60 with next start 180 accepts 61 to 180 and rejects 60 and 181.
     */
    final boolean validateEndTime(int end) {
        if (end - currentStart() < 1) {
            String s = String.format(
                    resourceString(R.string.sync_time_error_end_time_later_than_start_time), 1);
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(s).setPositiveButton(context.getString(android.R.string.ok), null).create().show();
            return false;
        } else if (!isLastSlot() && end > nextStart()) {
            new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(resourceString(R.string.sync_time_error_earlier_than_next_time))
                    .setPositiveButton(context.getString(android.R.string.ok), null).create().show();
            return false;
        } else {
            return true;
        }
    }

    public ContentValues buildSlotValues(int id, int begin, int end,
            int method, int pId) {
        //use content value store the sync slot data
        ContentValues values = new ContentValues();
        values.put("begin", Integer.valueOf(begin));
        values.put("end", Integer.valueOf(end));
        values.put("sync_method", Integer.valueOf(method));
        values.put("sync_day_id", Integer.valueOf(pId));
        return values;
    }

    /**
     * New slots always go to the end of the list, and the view is told to redraw.
     */
    private void addSlot(SyncSchedule dataItem) {
        slots.add(dataItem);
        notifyDataSetChanged();
    }

    /**
     * Adds a new start-stop slot after the last one.
     */
    public boolean appendSlot() {
        // Refuses once the last slot ends at 1440. Otherwise the new slot begins exactly where the
        // last one ends and runs to defaultNewEnd; with no slots it begins at 0.
        if (lastEnd() > 1439) {
            return false;
        } else {
            ContentValues values = buildSlotValues(-1, lastEnd(),
                    defaultNewEnd(), 1, syncMethod);
            SyncSchedule dataItem = new SyncSchedule(values);
            addSlot(dataItem);
            return true;
        }
    }

    /**
     * Accepts a begin of at most 1439 and an end at least one minute later, so 600 to 600 is
     * rejected and 600 to 601 accepted. A missing begin or end key makes getAsInteger return null,
     * and the call throws NullPointerException.
     */
    public boolean addSlotFromValues(ContentValues values) {
        if (values.getAsInteger("begin").intValue() > 1439) {
            return false;
        } else if (values.getAsInteger("end").intValue()
                - values.getAsInteger("begin").intValue() < 1) {
            return false;
        } else {
            SyncSchedule syncSchedule = new SyncSchedule(values);
            addSlot(syncSchedule);
            return true;
        }
    }

    /**
     * Out-of-range indexes, including -1 from a failed indexOf, are ignored. Otherwise the slot is
     * copied into removedSlots before it leaves the list.
     */
    public void moveSlotToRemoved(int index) {
        if (index < 0 || index >= getCount())
            return;
        removedSlots.add(slots.get(index));
        slots.remove(index);
        notifyDataSetChanged();
    }

    /**
     * indexOf matches by equals, so a slot that is not in the list leaves both lists unchanged.
     */
    public void removeSlot(SyncSchedule dataItem) {
        int index = slots.indexOf(dataItem);
        moveSlotToRemoved(index);
    }

    /**
     * cancel also runs the picker's cancel listener. The field is then cleared, so a second call
     * does nothing.
     */
    public void dismissTimePicker() {
        if (timePicker != null) {
            timePicker.cancel();
            timePicker = null;
        }
    }
    
    // //////////////////////////////////////////////
    //
    // Public accessors
    //
    @Override
    public final int getCount() {
        return slots.size();
    }

    @Override
    public final Object getItem(int position) {
        return slots.get(position);
    }

    /**
     * Casts the raw list element, so every element of slots must be a SyncSchedule.
     */
    private SyncSchedule getSlot(int position) {
        return (SyncSchedule) getItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is just the position, so ids shift down when an earlier slot is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A negative position returns the given view untouched.
        if (position < 0) {
            return view;
        }
        ButtonHolder uiHolder = null;
        // Rows are recycled. A ButtonHolder tag is created only when a new row is inflated, and
        // bindSlot reads the holder back from the tag, so the tag must be set before bindSlot
        // runs.
        if (view == null) {
            view = inflater.inflate(R.layout.sync_profile_setting_element, parent, false);
            uiHolder = createHolder(view);
            view.setTag(uiHolder);
        } else {
            uiHolder = (ButtonHolder) view.getTag();
        }
        bindSlot(view, getSlot(position));
        return view;
    }

    /**
     * Creates the holder of the buttons of a row.
     */
    private ButtonHolder createHolder(View view) {
        // The adapter itself listens to all three buttons, and onClick tells them apart by view
        // id.
        ButtonHolder uiHolder = new ButtonHolder(this);
        uiHolder.firstButton = (Button) view.findViewById(R.id.sync_start_selector);
        uiHolder.secondButton = (Button) view.findViewById(R.id.sync_end_selector);
        uiHolder.imageButton = (ImageButton) view.findViewById(R.id.delete_sync_time);
        uiHolder.firstButton.setOnClickListener(this);
        uiHolder.secondButton.setOnClickListener(this);
        uiHolder.imageButton.setOnClickListener(this);
        return uiHolder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean on) {
        // The ButtonHolder is read from the checkbox's grandparent view. Checked sets sync method
        // 1 and unchecked sets 2. A missing parent, tag or slot raises NullPointerException, which
        // is caught, so the change is dropped.
        try {

            SyncSchedule sliceData = slotOf((ButtonHolder)((View)button.getParent().getParent()).getTag());
            sliceData.setSyncMethod(on ? 1 : 2);
        } catch (NullPointerException e) {}
        return;
    }

    protected void bindSlot(View view, SyncSchedule data) {
        int i;
        ButtonHolder holder;
        boolean is24Hour = false;
        try {
            // Reads the system 12/24-hour setting. A null or unreadable value leaves is24Hour
            // false, so 12-hour text is used.
            String systemTimeSetting = Settings.System.getString(context.getContentResolver(), "time_12_24");
            is24Hour = systemTimeSetting.compareTo("24") == 0;
        } catch (Exception e) {}
        holder = (ButtonHolder) view.getTag();
        // In 24-hour form, begin 570 shows 09:30 and an end of 1440 shows 00:00.
        if (is24Hour) {                         // 24 hour feature...
            holder.firstButton.setText(String.format("%02d:%02d",
                   new Object[] { Integer.valueOf(data.getBegin() / 60),
                   Integer.valueOf(data.getBegin() % 60) }));
            if (data.getEnd() == 1440) {
                holder.secondButton.setText("00:00");
            } else {
                holder.secondButton.setText(String.format("%02d:%02d",
                       new Object[] { Integer.valueOf(data.getEnd() / 60),
                       Integer.valueOf(data.getEnd() % 60) }));
            }
        } else {
            // In 12-hour form, hours above 12 drop by 12 and hour 12 or later gets the PM string.
            // For example, 810 minutes is hour 13 and shows 01:30 with PM, while 0 and 1440 show
            // 12:00 with the AM string.
            if (data.getBegin() == 0) {         // start of day
                holder.firstButton.setText("12:00" + DateUtils.getAMPMString(Calendar.AM));
            } else {
                i = data.getBegin() / 60;
                holder.firstButton.setText(String.format("%02d:%02d%s", 
                       new Object[]{ Integer.valueOf(i > 12 ? i - 12 : i),
                       Integer.valueOf(data.getBegin() % 60),
                       DateUtils.getAMPMString(i >= 12 ? Calendar.PM : Calendar.AM)}));
            }
            if (data.getEnd() == 1440) {     // end of day
                holder.secondButton.setText("12:00" + DateUtils.getAMPMString(Calendar.AM));
            } else {
                i = data.getEnd() / 60;
                holder.secondButton.setText(String.format("%02d:%02d%s", 
                        new Object[]{ Integer.valueOf(i > 12 ? i - 12 : i),
                        Integer.valueOf(data.getEnd() % 60),
                        DateUtils.getAMPMString(i >= 12 ? Calendar.PM : Calendar.AM)}));
            }
        }
        // The holder keeps the bound slot, which is how the click handlers find the slot behind a
        // row.
        holder.dataItem = data;
    }

    @Override
    public void onClick(View view) {
        SyncSchedule slotData = null;
        boolean is24Hour = false;

        try {
            String systemTimeSetting = Settings.System.getString(context.getContentResolver(), "time_12_24");
            is24Hour = systemTimeSetting.compareTo("24") == 0;
        } catch (Exception e) {}
        // The start and end buttons take the holder from their grandparent view; the delete button
        // takes it from its direct parent.
        switch (view.getId()) {
          case R.id.sync_start_selector:
            slotData = slotOf((ButtonHolder)((View)view.getParent().getParent()).getTag());
            // A row with no slot opens no picker and leaves selectedIndex unchanged.
            if (slotData == null) return;
            editingStart = true;
            timePicker = 
                new TimePickerDialog(context, timeSetListener, slotData.getBegin() / 60, slotData.getBegin() % 60, is24Hour);

            timePicker.setOnCancelListener(new SyncTimeCancelListener(this));
            timePicker.show();
            break;
          case R.id.sync_end_selector:
            slotData = slotOf((ButtonHolder) ((View)view.getParent().getParent()).getTag());
            editingStart = false;
            // An end in hour 24, which is 1440, opens the picker at 00:00 and uses
            // SyncTimeCancelAltListener for cancel.
            if (slotData.getEnd() / 60 == 24) {
                timePicker = 
                    new TimePickerDialog(context, timeSetListener, 0, 0, is24Hour);
                timePicker.setOnCancelListener(new SyncTimeCancelAltListener(this));
            } else {
                timePicker = 
                    new TimePickerDialog(context, timeSetListener, slotData.getEnd() / 60, slotData.getEnd() % 60, is24Hour);
                timePicker.setOnCancelListener(new SyncTimeCancelListener(this));
            }
            timePicker.show();
            break;
          case R.id.delete_sync_time:
            slotData = slotOf((ButtonHolder)((View)view.getParent()).getTag());
            removeSlot(slotData);
            // When the last slot is deleted, the context is told the schedule is empty, so the
            // context must be a GeneralSettings or the cast throws.
            if (isEmpty()) {
                ((GeneralSettings)context).setScheduleEmpty(true);
            }
            break;
            default:
        }
        // show does not block, so this index is set before the user picks a time, and the shared
        // listener later works on the slot chosen here. After a delete, the slot is usually gone
        // and indexOf gives -1.
        selectedIndex = indexOfSlot(slotData);
    }

    private SyncSchedule slotOf(ButtonHolder holder) {
        if (holder == null) {
            return null;
        } else {
            return holder.dataItem;
        }
    }

    private int indexOfSlot(SyncSchedule slotData) {
        return slots.indexOf(slotData);
    }

    private boolean isLastSlot() {
        // With a single slot, that slot is both first and last, so validation skips both neighbour
        // checks.
        return selectedIndex == getCount() - 1;
    }

    private boolean isFirstSlot() {
        return selectedIndex == 0;
    }

    final void setCurrentStart(int time) {
        // These setters change the selected SyncSchedule in place and do not call
        // notifyDataSetChanged.
        setStart(selectedIndex, time);
    }

    final void setCurrentEnd(int time) {
        setEnd(selectedIndex, time);
    }

    private void setStart(int slot, int time) {
        //all the action is on the SyncSchedule object
        SyncSchedule slotData = getSlot(slot);
        slotData.setBegin(time);
    }

    private void setEnd(int slot, int time) {
        //all the action is on the SyncSchedule object
        SyncSchedule slotData = getSlot(slot);
        slotData.setEnd(time);
    }

    private int startOf(int slot) {
        SyncSchedule slotData = getSlot(slot);
        return slotData.getBegin();
    }

    private int endOf(int slot) {
        SyncSchedule slotData = getSlot(slot);
        return slotData.getEnd();
    }

    final int currentStart() {
        return startOf(selectedIndex);
    }

    final int currentEnd() {
        return endOf(selectedIndex);
    }

    private int nextStart() {
        // Reads the slot after selectedIndex. ArrayList.get throws IndexOutOfBoundsException past
        // the last slot, which is why callers check isLastSlot first.
        return startOf(selectedIndex + 1);
    }

    private int previousEnd() {
        // Reads the slot before selectedIndex. It is guarded by isFirstSlot in the same way.
        return endOf(selectedIndex - 1);
    }

    public int lastEnd() {
        // With no slots the last end counts as 0, so the first appended slot begins at midnight.
        return getCount() > 0 ? endOf(slots.size() - 1) : 0;
    }

    /**
     * For example, a last end of 600 gives 660, and a last end of 1400 gives 1440.
     */
    public int defaultNewEnd() {
        // Adds one hour to the last end; when that would pass 1440 it falls back to 1440, the end
        // of the day.
        return (lastEnd() + 60 > 1440) ? 1440 : lastEnd() + 60;
    }

    private String resourceString(int id) {
        return context.getResources().getString(id);
    }

    @Override
    public boolean isEmpty() {
        // The delete click uses this to find out that the schedule has become empty.
        return getCount() == 0;
    }

}
