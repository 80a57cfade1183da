/*
 * Holds the status icon, importance icon and subject views of one task row.
 */
package com.rentebex.mail.ui.tasks;

import android.widget.ImageView;
import android.widget.TextView;

class TaskIconHolder {
    public ImageView statusIcon;
    public ImageView importanceIcon;

    public TextView subjectView;
}
