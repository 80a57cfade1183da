package com.rentebex.mail.ui.calendar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

/**
 * EventViewHolder is a wrapper class that speeds up scrolling for the ListView adapter.
 * It stores the results from findViewById() in an inner data object.
 */
class EventViewHolder {
    /**
     * Caches one agenda row's views. rowHeight is stored alongside them.
     */
    public View rootView;
    LinearLayout container;
    FrameLayout colorFrame;
    CategoryColorView categoryColor;
    TextView dayView;
    TextView titleView;
    TextView locationView;
    TextView timeView;
    int rowHeight;
}
