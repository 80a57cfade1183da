package com.rentebex.mail.ui.tasks;

import android.database.CharArrayBuffer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

import java.util.Date;

/**
 * References to the views of a row in the tasks list. Because the framework recycles the
 * rows themselves, we store references to the views that we need so that we don't have to
 * find them by id.
 *
 */
final class TaskRowHolder {

    /**
     * A text viewer for the subject string
     */
    public TextView subjectView;

    /**
     * A text viewer for the date string
     */
    public TextView dateView;

    /**
     * An image viewer for the status icon
     */
    public ImageView statusIcon;

    /**
     * An image viewer for the importance icon
     */
    public ImageView importanceIcon;

    /**
     * An image viewer for the reminder icon
     */
    public ImageView reminderIcon;

    /**
     * The layout holding the category icon
     */
    public FrameLayout categoryIconLayout;

    /**
     * A view for the category colors
     */
    public CategoryColorView categoryIcon;


    /**
     * Buffers for the list items
     */
    public CharArrayBuffer subjectBuffer = new CharArrayBuffer(256);
    /**
     * Each holder keeps its own buffers, so recycled rows reuse them instead of allocating on
     * every bind. The subject buffer starts at 256 chars, this one at 64.
     */
    public CharArrayBuffer dateBuffer = new CharArrayBuffer(64);


    /**
     * Due Date of tasks
     */
    public Date dueDate;
}
