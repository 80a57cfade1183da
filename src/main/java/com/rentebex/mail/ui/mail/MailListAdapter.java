/*
 * Binds message rows from a cursor into list items. newView lets ResourceCursorAdapter inflate the
 * layout and caches its child views in a MailItemViewHolder stored as the view tag. bindView runs
 * for each new or recycled item and reads the row's columns. From them it sets the icon, subject,
 * sender, received date and time, flag, the is_attachment mark, importance and category strip.
 * Date and time formats, the two priority bitmaps and one FieldPosition are created once in the
 * constructor and shared by all rows.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.FieldPosition;

public class MailListAdapter extends ResourceCursorAdapter {
	private static final String TAG = MailListAdapter.class.getSimpleName();
	/**
	 * Passed to each DateFormat.format call because the signature needs it; its result is never
	 * read, so one instance serves every row.
	 */
	private FieldPosition fieldPosition = new FieldPosition(0);
	/**
	 * Formats for the date and time parts of the received column, taken from UiUtils for this
	 * context.
	 */
	private DateFormat dateFormat;
	private DateFormat timeFormat;
	/**
	 * Decoded once here and shared by all rows through the holder's thumbnailBitmap.
	 */
	private Bitmap highPriorityIcon;
	private Bitmap lowPriorityIcon;
	Context context;

	public MailListAdapter(Context context, int layout, Cursor cursor) {
		super(context, layout, cursor);
		this.context = context;
		dateFormat = UiUtils.getDateFormat(context);
		timeFormat = UiUtils.getTimeFormat(context);
		Resources resources = context.getResources();
		highPriorityIcon = BitmapFactory.decodeResource(resources,
				R.drawable.ic_mail_list_priority_high);
		lowPriorityIcon = BitmapFactory.decodeResource(resources,
				R.drawable.ic_mail_list_priority_low);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder was stored as the tag in newView, so bindView relies on newView having built
		// this view.
		MailItemViewHolder mailItemViewHolder = (MailItemViewHolder) view
				.getTag();

		// Subject and sender are copied into the holder's CharArrayBuffers, so setText can read
		// the characters without building a String for each row.
		int nSubjectColIndex = cursor.getColumnIndex("subject");
		cursor.copyStringToBuffer(nSubjectColIndex,
				mailItemViewHolder.subjectBuffer);

		int nFromMessageColIndex = cursor
				.getColumnIndex("from_message");
		cursor.copyStringToBuffer(nFromMessageColIndex,
				mailItemViewHolder.senderBuffer);

		int messageType = cursor.getInt(cursor
				.getColumnIndex("message_type"));
		int folderType = cursor.getInt(cursor
				.getColumnIndex("folder_type"));

		// Any positive value in the read column becomes 1, anything else 0.
		int read = 0;
		if (cursor.getInt(cursor.getColumnIndex("read")) > 0) {
			read = 1;
		}
		int action = cursor.getInt(cursor
				.getColumnIndex("reply_action"));
		// Category mode decides below whether the flag goes to readIconView or flagView, and
		// whether the category strip is shown.
		boolean useCategories = UiUtils.isCategoryEnabled(context, 2);

		// Picks the row icon from message type, folder type, read state and reply action. In every
		// branch that checks it, folder type 4 selects a deleted variant. Types without a case
		// leave avatarBitmap as it was, so a recycled holder keeps whatever bitmap it already had.
		switch (messageType) {
		// Types 6 to 10 use calendar meeting icons outside folder type 4; types 7 and 10 share the
		// cancel icon.
		case 6:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_deleted);
			} else
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_request);
			break;
		case 7:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_deleted);
			} else
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_cancel);
			break;
		case 8:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_deleted);
			} else {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_accept);
			}
			break;
		case 10:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_deleted);
			} else {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_cancel);
			}
			break;
		case 9:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_deleted);
			} else {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_calendar_meeting_tantative);
			}
			break;
		// Type 1 uses the oof icon regardless of read state.
		case 1:
			if (4 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_mail_oof_deleted);
			} else
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_mail_oof);
			break;
		// Types 3, 2 and 16 share the deleted icons. Outside folder type 4 they differ only in
		// their read and unread icons: signed, secured and plain.
		case 3:
			if (folderType == 4) {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_unread);
				}
			} else {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_read_signed);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_unread_signed);
				}
			}
			break;
		case 2:
			if (folderType == 4) {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_unread);
				}
			} else {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_read_secured);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_unread_secured);
				}
			}
			break;
		case 16:
			if (folderType == 4) {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_unread);
				}
			} else {
				if (0 != read) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_unread);
				}
			}
			break;
		// Type 15 ignores folder type and read state.
		case 15:
			mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(context,
					R.drawable.ic_list_rss);
			break;
		case 0:
		case 11:
			// Plain mail: the icon depends on the folder and the reply state
			if (2 == folderType) {
				if (1 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_reply);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_reply);
					}
				} else if (3 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_forward);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_forward);
					}
				} else if (2 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_forward);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_forward);
					}
				} else {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread);
					}
				}
			} else if (5 == folderType) {
				// Folder type 5 uses sent icons, folder type 3 the draft icon regardless of read
				// state, and folder type 6 always the unread icon.
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_sent_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_sent_unread);
				}
			} else if (3 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_mail_draft);
			} else if (6 == folderType) {
				mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
						context, R.drawable.ic_list_mail_unread);
			} else if (4 == folderType) {
				if (read != 0) {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_read);
				} else {
					mailItemViewHolder.avatarBitmap = BitmapCache.loadBitmap(
							context, R.drawable.ic_list_mail_delete_unread);
				}
			} else {
				if (1 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_reply);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_reply);
					}
				} else if (3 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_forward);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_forward);
					}
				} else if (2 == action) {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read_forward);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread_forward);
					}
				} else {
					if (0 != read) {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_read);
					} else {
						mailItemViewHolder.avatarBitmap = BitmapCache
								.loadBitmap(context,
										R.drawable.ic_list_mail_unread);
					}
				}
			}
			break;
		}
		mailItemViewHolder.avatarView
				.setImageBitmap(mailItemViewHolder.avatarBitmap);
		Resources resources = view.getResources();

		// dateView is the R.id.subject view (see newView), so it receives the subject. subjectView
		// is R.id.from and receives the sender, and senderView is R.id.date and receives the date
		// text.
		mailItemViewHolder.dateView.setText(mailItemViewHolder.subjectBuffer.data, 0,
				mailItemViewHolder.subjectBuffer.sizeCopied);
		mailItemViewHolder.dateView.setTextColor(resources
				.getColorStateList(R.color.detail_view_header_color));

		mailItemViewHolder.subjectView.setText(mailItemViewHolder.senderBuffer.data, 0,
				mailItemViewHolder.senderBuffer.sizeCopied);
		mailItemViewHolder.subjectView.setTextColor(resources
				.getColorStateList(R.color.detail_view_header_color));

		mailItemViewHolder.date.setTime(cursor.getLong(cursor
				.getColumnIndex("date_received")));
		// The holder's reused StringBuilder is cleared first, then filled as date, a space and
		// time; a date string D and time string T give "D T".
		mailItemViewHolder.dateBuffer.setLength(0);
		dateFormat.format(mailItemViewHolder.date, mailItemViewHolder.dateBuffer,
				fieldPosition);
		mailItemViewHolder.dateBuffer.append(' ');
		timeFormat.format(mailItemViewHolder.date, mailItemViewHolder.dateBuffer,
				fieldPosition);
		mailItemViewHolder.senderView.setText(mailItemViewHolder.dateBuffer
				.subSequence(0, mailItemViewHolder.dateBuffer.length()));
		mailItemViewHolder.senderView.setTextColor(resources
				.getColorStateList(R.color.detail_view_header_color));

		// Both are hidden for every row, and nothing in bindView shows them again.
		mailItemViewHolder.starView.setVisibility(View.GONE);
		mailItemViewHolder.attachmentView.setVisibility(View.GONE);
		// Status 1 shows the completed-flag icon and status 2 the plain flag icon. In category
		// mode the icon goes to readIconView and flagView is hidden; otherwise the reverse. Any
		// other status hides both views.
		int nFlagStatColIndex = cursor
				.getColumnIndexOrThrow("flag_status");
		switch (cursor.getInt(nFlagStatColIndex)) {
		case 1:
			if (useCategories) {
				mailItemViewHolder.readIconView.setVisibility(ImageView.VISIBLE);
				mailItemViewHolder.readIconView.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.ic_mail_list_flag_complete));
				mailItemViewHolder.flagView.setVisibility(ImageView.GONE);
			} else {
				mailItemViewHolder.flagView.setVisibility(ImageView.VISIBLE);
				mailItemViewHolder.flagView.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.ic_mail_list_flag_complete));
				mailItemViewHolder.readIconView.setVisibility(ImageView.GONE);
			}
			break;
		case 2:
			if (useCategories) {
				mailItemViewHolder.readIconView.setVisibility(ImageView.VISIBLE);
				mailItemViewHolder.readIconView.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.ic_mail_list_flag));
				mailItemViewHolder.flagView.setVisibility(ImageView.GONE);
			} else {
				mailItemViewHolder.flagView.setVisibility(ImageView.VISIBLE);
				mailItemViewHolder.flagView.setImageBitmap(BitmapFactory
						.decodeResource(context.getResources(),
								R.drawable.ic_mail_list_flag));
				mailItemViewHolder.readIconView.setVisibility(ImageView.GONE);
			}
			break;
		default:
			mailItemViewHolder.readIconView.setVisibility(ImageView.GONE);
			mailItemViewHolder.flagView.setVisibility(ImageView.GONE);
		}
		// Bit value 2 of info_bits controls checkView, the R.id.is_attachment view. Example:
		// info_bits 3 has the bit set and shows it, while 1 does not.
		int nInfoBitsColIndex = cursor.getColumnIndex("info_bits");
		if ((cursor.getInt(nInfoBitsColIndex) & 2) > 0) {
			mailItemViewHolder.checkView.setVisibility(View.VISIBLE);
		} else
			mailItemViewHolder.checkView.setVisibility(View.GONE);

		// Importance 1 hides the indicator. Importance 2 shows the high icon and 0 the low one.
		// Any other value shows the indicator with whatever thumbnailBitmap the holder already
		// held.
		int nImportanceColIndex = cursor
				.getColumnIndex("importance");
		int importance = cursor.getInt(nImportanceColIndex);
		if (importance != 1) {
			mailItemViewHolder.colorTagView.setVisibility(ImageView.VISIBLE);
			if (importance == 2) {
				mailItemViewHolder.thumbnailBitmap = highPriorityIcon;
			} else {
				if (importance == 0) {
					mailItemViewHolder.thumbnailBitmap = lowPriorityIcon;
				}
			}
			mailItemViewHolder.colorTagView
					.setImageBitmap(mailItemViewHolder.thumbnailBitmap);
		} else {
			mailItemViewHolder.colorTagView.setVisibility(ImageView.GONE);
		}

		// In category mode the strip shows the categories_index string. Only rows with categories
		// get the message _id as the frame's tag and a ShowDialogOnClickListener. Other rows get
		// the listener cleared, so a recycled item does not keep an earlier row's click handler.
		if (useCategories) {
			mailItemViewHolder.rowLayout.setVisibility(LinearLayout.VISIBLE);
			String categoryId = cursor
					.getString(cursor
							.getColumnIndexOrThrow("categories_index"));
			mailItemViewHolder.categoryColorView.setCategories(categoryId);
			if (!TextUtils.isEmpty(categoryId)) {
				mailItemViewHolder.frameLayout
						.setTag(Long.valueOf(cursor.getLong(cursor
								.getColumnIndexOrThrow("_id"))));
				mailItemViewHolder.frameLayout
						.setOnClickListener(new ShowDialogOnClickListener(this));
			} else {
				mailItemViewHolder.frameLayout.setOnClickListener(null);
			}
		} else {
			mailItemViewHolder.rowLayout.setVisibility(LinearLayout.GONE);
		}
	}

	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View view = super.newView(pContext, pCursor, pParent);
		MailItemViewHolder mailItemViewHolder = new MailItemViewHolder();
		mailItemViewHolder.avatarView = (ImageView) view
				.findViewById(R.id.message_icon);
		mailItemViewHolder.subjectView = (TextView) view
				.findViewById(R.id.from);
		mailItemViewHolder.starView = (ImageView) view
				.findViewById(R.id.is_sign);
		mailItemViewHolder.attachmentView = (ImageView) view
				.findViewById(R.id.is_encrypt);
		mailItemViewHolder.flagView = (ImageView) view
				.findViewById(R.id.is_flag);
		mailItemViewHolder.readIconView = (ImageView) view
				.findViewById(R.id.is_flag_category);
		mailItemViewHolder.checkView = (ImageView) view
				.findViewById(R.id.is_attachment);
		mailItemViewHolder.dateView = (TextView) view
				.findViewById(R.id.subject);
		mailItemViewHolder.senderView = (TextView) view.findViewById(R.id.date);
		mailItemViewHolder.colorTagView = (ImageView) view
				.findViewById(R.id.importance);
		mailItemViewHolder.categoryColorView = (CategoryColorView) view
				.findViewById(R.id.category_icon);
		mailItemViewHolder.frameLayout = (FrameLayout) view
				.findViewById(R.id.category_icon_layout);
		mailItemViewHolder.rowLayout = (LinearLayout) view
				.findViewById(R.id.category_icon_all_layout);
		view.setTag(mailItemViewHolder);
		return view;
	}
}
