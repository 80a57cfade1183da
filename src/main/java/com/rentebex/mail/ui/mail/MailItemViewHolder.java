/*
 * Holds the views of one mail list row plus reusable per-row objects, so a recycled row can be
 * rebound without new view lookups.
 */
package com.rentebex.mail.ui.mail;

import android.database.CharArrayBuffer;
import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

import java.util.Date;

final class MailItemViewHolder {
	public FrameLayout frameLayout;
	public LinearLayout rowLayout;
	public ImageView avatarView;
	public ImageView flagView;
	public ImageView readIconView;
	public TextView senderView;
	public TextView subjectView;
	public TextView dateView;
	public ImageView attachmentView;
	public CategoryColorView categoryColorView;
	public ImageView checkView;
	public ImageView colorTagView;
	public ImageView starView;

	/**
	 * 256-character buffers for subject and sender text, so copying from a cursor avoids new
	 * Strings.
	 */
	public CharArrayBuffer subjectBuffer = new CharArrayBuffer(256);
	public CharArrayBuffer senderBuffer = new CharArrayBuffer(256);
	/**
	 * A Date and a 32-character StringBuffer kept per row for building the date text without
	 * allocating on every bind.
	 */
	public Date date = new Date();
	public StringBuffer dateBuffer = new StringBuffer(32);
	public Bitmap avatarBitmap;
	public Bitmap thumbnailBitmap;
}
