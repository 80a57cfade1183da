/*
 * Binds task rows for TasksMultiDeleteActivity with the same row handling as TasksCursorAdapter.
 * newView caches the row's views in a TaskRowHolder tag. bindView resets the shared
 * dateRangeBuffer and the holder's dueDate and lets formatDates fill them, then styles the row by
 * completion, overdue state, importance, reminder and categories. Unlike TasksCursorAdapter, it
 * has no switch to turn category colors off; they depend only on UiUtils.isCategoryEnabled. today
 * and dateRangeBuffer live in the adapter and are shared by all rows.
 */
package com.rentebex.mail.ui.tasks;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.DateFormats;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TasksMultiDeleteAdapter extends ResourceCursorAdapter {
    private Bitmap completeIcon;
    private Bitmap incompleteIcon;
    private Bitmap highPriorityIcon;
    private Bitmap lowPriorityIcon;
    private DateFormat dateFormat;
    /**
     * Reads the cursor's UTC date strings with a US locale, so the device locale does not change
     * parsing.
     */
    private SimpleDateFormat parseFormat;
    private Resources resources;

    private StringBuffer dateRangeBuffer;
    private Date today;

    /**
     * Supplies the Resources used for icons and colors, while the context argument supplies the
     * display date format.
     */
    final TasksMultiDeleteActivity activity;
    public TasksMultiDeleteAdapter(TasksMultiDeleteActivity activity,
            Context context, int layout, Cursor c) {
        super(context, layout, c);
        this.activity = activity;

        resources = activity.getResources();
        // The icons are decoded once here and reused by every bound row.
        completeIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_list_tasks_complete);
        incompleteIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_list_tasks_incomplete);
        highPriorityIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_mail_list_priority_high);
        lowPriorityIcon =
                BitmapFactory.decodeResource(resources, R.drawable.ic_mail_list_priority_low);

        dateFormat = UiUtils.getDateFormat(context);
        parseFormat = new SimpleDateFormat(DateFormats.UTC_FORMAT, Locale.US);

        dateRangeBuffer = new StringBuffer(64);
        // today ends up holding local midnight of the day the adapter was built.
        today = new Date();
        today.setHours(0);
        today.setMinutes(0);
        today.setSeconds(0);
        // Removes the milliseconds the setters keep: 00:00:00.250 minus 250 ms gives 00:00:00.000.
        today.setTime(today.getTime() - today.getTime() % 1000);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        TaskRowHolder holder = new TaskRowHolder();

        holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
        holder.subjectView = (TextView) view.findViewById(R.id.subject);
        holder.dateView = (TextView) view.findViewById(R.id.date);
        holder.importanceIcon = (ImageView) view.findViewById(R.id.importance_icon);
        holder.reminderIcon = (ImageView) view.findViewById(R.id.reminder_icon);
        holder.categoryIcon = (CategoryColorView) view.findViewById(R.id.category_icon);

        holder.categoryIconLayout =
                (FrameLayout) view.findViewById(R.id.category_icon_layout);


        // Stores the holder so bindView can reach the views of recycled rows without lookups.
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TaskRowHolder holder = (TaskRowHolder) view.getTag();

        // Both must be reset first, because formatDates only appends to the buffer and sets
        // dueDate only when a due date parses.
        holder.dueDate = null;
        dateRangeBuffer.delete(0, dateRangeBuffer.length());
        formatDates(holder, cursor.getString(cursor.getColumnIndexOrThrow(
                        "utc_start_date")), cursor.getString(cursor
                        .getColumnIndexOrThrow("utc_due_date")));

        holder.dateView.setText(dateRangeBuffer.toString());
        // White is reset on every bind so an overdue color from a recycled row does not carry
        // over; the strike-through and typefaces are likewise set in both branches.
        holder.subjectView.setTextColor(Color.WHITE);

        if (cursor.getInt(cursor.getColumnIndexOrThrow("complete")) == 1) {
            holder.statusIcon.setImageBitmap(completeIcon);
            holder.subjectView.setPaintFlags(
                    holder.subjectView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.subjectView.setTypeface(Typeface.DEFAULT);
            holder.dateView.setTypeface(Typeface.DEFAULT);
            holder.dateView.setTextColor(
                    resources.getColor(R.color.complete_date_color));
        } else {
            holder.statusIcon.setImageBitmap(incompleteIcon);
            holder.subjectView.setPaintFlags(
            holder.subjectView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            holder.subjectView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTypeface(null, Typeface.BOLD);
            holder.dateView.setTextColor(
                    resources.getColor(R.color.inprogress_date_color));
            // Overdue means incomplete with a due date before today's midnight. A due time
            // yesterday at 18:00 qualifies; any time today does not.
            if ((holder.dueDate != null) && (holder.dueDate.before(today))) {
                holder.subjectView.setTextColor(
                        resources.getColor(R.color.expired_task_color));
            }
        }

        cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("subject"),
                holder.subjectBuffer);
        // A sizeCopied of zero comes from a null or empty subject and shows the no-title label.
        if (holder.subjectBuffer.sizeCopied <= 0) {
            holder.subjectView.setText(R.string.no_title_label);
        } else {
            holder.subjectView.setText(holder.subjectBuffer.data, 0,
                    holder.subjectBuffer.sizeCopied);
        }
        int importance = cursor.getInt(cursor.getColumnIndexOrThrow("importance"));
        // 2 maps to the high-priority icon and 0 to the low one; anything else hides the view.
        if (importance == 2) {
            holder.importanceIcon.setImageBitmap(highPriorityIcon);
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else if (importance == 0) {
            holder.importanceIcon.setImageBitmap(lowPriorityIcon);
            holder.importanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.importanceIcon.setVisibility(View.GONE);
        }

        int reminderSet = cursor.getInt(cursor.getColumnIndexOrThrow("reminder_set"));
        // Only a value of exactly 1 shows the reminder icon.
        if (reminderSet == 1) {
            holder.reminderIcon.setVisibility(View.VISIBLE);
        } else {
            holder.reminderIcon.setVisibility(View.GONE);
        }

        // Layouts without a category frame skip this block, and the color view inside the frame is
        // null-checked separately.
        if (holder.categoryIconLayout != null) {
            if (UiUtils.isCategoryEnabled(context, 5)) {
                holder.categoryIconLayout.setVisibility(View.VISIBLE);
                if (holder.categoryIcon != null) {
                    holder.categoryIcon.setCategories(cursor.getString(cursor
                            .getColumnIndexOrThrow("categories_index")));
                }
            } else {
                holder.categoryIconLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds the date range text: "start ~ due", "start ~ " with no due date, " ~ due" with no
     * start, and empty with neither. Strings are parsed as UTC, passed through UiUtils.toLocalTime
     * and formatted with the display format.
     */
    private void formatDates(TaskRowHolder holder, String start, String due) {

        if (!TextUtils.isEmpty(start)) {
            try {
                Date startDate = UiUtils.toLocalTime(parseFormat.parse(start));
                dateRangeBuffer.append(dateFormat.format(startDate));
                dateRangeBuffer.append(" ~ ");
            } catch (ParseException e) {
                // A bad start string adds nothing, so a later due date gets the leading " ~ ".
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(due)) {
            if (dateRangeBuffer.length() <= 0) {
                dateRangeBuffer.append(" ~ ");
            }
            try {
                holder.dueDate = UiUtils.toLocalTime(parseFormat.parse(due));
                dateRangeBuffer.append(dateFormat.format(holder.dueDate));
            } catch (ParseException e) {
                // On a bad due string dueDate stays null, so the row is not colored as overdue.
                e.printStackTrace();
            }
        }
    }
}
