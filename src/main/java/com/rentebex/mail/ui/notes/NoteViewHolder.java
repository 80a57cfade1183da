/*
 * Holds one note row's views and two reusable values: a 256-char title buffer and a Date, both
 * created once per holder so a rebound row can refill them.
 */
package com.rentebex.mail.ui.notes;

import android.database.CharArrayBuffer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

import java.util.Date;

final class NoteViewHolder {

	public CharArrayBuffer titleBuffer;
    public TextView titleView;
    public Date lastModified;
    public TextView dateView;
    public CategoryColorView categoryColor;
    public FrameLayout rootLayout;
	
    NoteViewHolder() {
        titleBuffer = new CharArrayBuffer(256);
        lastModified = new Date();
    }
}
