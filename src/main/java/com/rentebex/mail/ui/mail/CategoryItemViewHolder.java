/*
 * Holds the views of one category row, the row's bitmaps, and its tree state (expanded flag and
 * depth level), so a recycled row can be rebound without looking its views up again.
 */
package com.rentebex.mail.ui.mail;

import android.database.CharArrayBuffer;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

public final class CategoryItemViewHolder {
	public LinearLayout rowLayout;

	public ImageView expandView;
	public ImageView checkView;
	public ImageView iconView;
	public Bitmap iconBitmap;
	public Bitmap thumbnailBitmap;
	public TextView titleView;
	public TextView countView;
	public TextView nameView;// categoryName
	public ImageView starView;
	public ImageView flagView;

	public CategoryColorView categoryColorView;

	/**
	 * Tree state kept per row alongside its views.
	 */
	public boolean expanded;
	public int level;

	/**
	 * Fixed 256-character buffers, usable with Cursor.copyStringToBuffer so binding copies text
	 * without allocating new Strings.
	 */
	public CharArrayBuffer titleBuffer = new CharArrayBuffer(256);
	public CharArrayBuffer countBuffer = new CharArrayBuffer(256);
}
