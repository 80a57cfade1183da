package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.rentebex.mail.ui.UiUtils;

import java.util.Date;

/**
 * Button showing the date, or with the tag "time" the time of day, of the date it is given.
 */
public class DateButton extends Button {

	public DateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDate(Date date) {
		// A "time" tag from the layout selects the time format; any other tag, or none, shows the
		// date.
		setText(("time".equals(getTag()) ? UiUtils.getTimeFormat(getContext()) : UiUtils.getDateFormat(getContext()))
				.format(date));
	}
}
