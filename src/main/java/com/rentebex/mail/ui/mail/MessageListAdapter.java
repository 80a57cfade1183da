/*
 * Binds rows of a mail-list cursor to row views. newView builds each row once and caches its child
 * views in a CategoryItemViewHolder kept as the view's tag. bindView reads the row's columns and
 * sets the sender or recipients, subject, relative received date, flag, attachment, priority and
 * type icons, read or unread styling, sort highlight and category colours. Fixed bitmaps are
 * decoded once in the constructor, while type icons come from BitmapCache. All rows share one date
 * buffer, Date, calendar and FieldPosition, so binds must not run at the same time.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MessageListAdapter extends ResourceCursorAdapter {

    /**
     * Used for mail received today, showing the time only. dateFormat is used for mail seven or
     * more days old, and for mail more than a day in the future.
     */
    private DateFormat timeFormat;
    private DateFormat dateFormat;
    /**
     * Shared by every row's date text. bindView empties it with setLength(0) before each format
     * because formatReceivedDate only appends or inserts.
     */
    private StringBuffer dateBuffer;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so it needs at least seven entries starting with
     * Sunday (Sunday is 1, so Sunday maps to index 0).
     */
    private String[] weekdayNames;
    private Date tempDate;
    private GregorianCalendar tempCalendar;
    /**
     * Set to 23:59:59 of the current day. It is the fixed point from which whole elapsed days are
     * counted, and formatReceivedDate refreshes it when the day of month changes.
     */
    private GregorianCalendar endOfToday;
    /**
     * Passed only because DateFormat.format takes one; the position it reports is never read.
     */
    private FieldPosition fieldPosition;

    /**
     * These five bitmaps are decoded once and shared by all rows instead of being decoded on every
     * bind.
     */
    private Bitmap flagBitmap;
    private Bitmap flagCompleteBitmap;
    private Bitmap attachmentBitmap;
    private Bitmap priorityHighBitmap;
    private Bitmap priorityLowBitmap;
    /**
     * -1 highlights no field. In bindView, 0 highlights the date, 1 the sender or recipient and 2
     * the subject.
     */
    private int sortColumn = -1;


    public MessageListAdapter(Context context, int layout, Cursor c) {
        super(context, layout, c);
        Resources res = context.getResources();
        this.weekdayNames = res.getStringArray(R.array.weekdays);
        this.dateFormat = UiUtils.getDateFormat(context);
        this.timeFormat = UiUtils.getTimeFormat(context);
        this.dateBuffer = new StringBuffer(16);
        this.tempDate = new Date();
        this.tempCalendar = new GregorianCalendar();
        this.endOfToday = new GregorianCalendar();
        Calendar today = Calendar.getInstance();
        // Anchoring the reference at the last second of today makes (endOfToday - received) / one
        // day come out as 0 for anything received today, 1 for yesterday, and so on.
        this.endOfToday.set(today.get(Calendar.YEAR),
                            today
                                .get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH),
                            23,
                            59,
                            59);
        this.fieldPosition = new FieldPosition(0);

        // cache the bitmaps
        res = context.getResources();
        this.flagBitmap = android.graphics.BitmapFactory.decodeResource(res,
                                                                        R.drawable.ic_mail_list_flag);
        this.flagCompleteBitmap = android.graphics.BitmapFactory.decodeResource(res,
                                                                                R.drawable.ic_mail_list_flag_complete);
        this.attachmentBitmap = android.graphics.BitmapFactory.decodeResource(res,
                                                                              R.drawable.ic_mail_list_attachment);
        this.priorityHighBitmap = android.graphics.BitmapFactory
            .decodeResource(res, R.drawable.ic_mail_list_priority_high);
        this.priorityLowBitmap = android.graphics.BitmapFactory.decodeResource(res,
                                                                               R.drawable.ic_mail_list_priority_low);
    }

    /**
     * Only rows bound afterwards use the new value, so visible rows keep their old highlight until
     * the list rebinds them.
     */
    public void setSortColumn(int sortColumn) {
        this.sortColumn = sortColumn;
    }

    /**
     * Looks up the child views once per new row so bindView avoids findViewById. The holder's
     * field names don't match the content: titleView holds the person, countView the subject and
     * nameView the date. checkView holds the attachment icon, expandView the importance icon, and
     * starView and flagView are the two flag-icon slots.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        CategoryItemViewHolder viewHolder = new CategoryItemViewHolder();
       

        viewHolder.iconView = (ImageView) view.findViewById(R.id.message_icon);
        viewHolder.titleView = (TextView) view.findViewById(R.id.person); 
        viewHolder.countView = (TextView) view.findViewById(R.id.subject); 
        viewHolder.nameView = (TextView) view.findViewById(R.id.date); 
        viewHolder.checkView = (ImageView) view.findViewById(R.id.attachment_icon); 
        viewHolder.expandView=(ImageView) view.findViewById(R.id.importance_icon); 
        viewHolder.starView =  (ImageView) view.findViewById(R.id.flags_icon); 
        viewHolder.flagView =  (ImageView) view.findViewById(R.id.flags_icon_category); 
        viewHolder.rowLayout =  (LinearLayout) view.findViewById(R.id.category_icon_layout); 
        viewHolder.categoryColorView =  (CategoryColorView) view.findViewById(R.id.category_icon); 
        
        viewHolder.level = viewHolder.titleView.getPaintFlags();
        
        view.setTag(viewHolder);

        return view;
    }

    /**
     * Writes a relative date for the received time into sb, based on whole days counted back from
     * the end of today. Today gives the time of day, 1 day gives the yesterday string, 2 to 6 days
     * give a weekday name, and anything else gives a full date. Example: received yesterday at
     * 10:00 is 1 day 13:59:59 before 23:59:59 today, which truncates to 1 and gives yesterday.
     */
    private void formatReceivedDate(Context context, StringBuffer sb, long receivedDateTime) {
        // Recomputes the reference once the current day of month no longer matches, for example
        // when the adapter outlives midnight, so today and yesterday stay correct.
        if (this.endOfToday.get(Calendar.DAY_OF_MONTH) != Calendar.getInstance().get(
                Calendar.DAY_OF_MONTH)) {
            Calendar today = Calendar.getInstance();
            this.endOfToday.set(today.get(Calendar.YEAR),
                                today.get(Calendar.MONTH),
                                today.get(Calendar.DAY_OF_MONTH),
                                23,
                                59,
                                59);
        }
        // The calendar here only holds the millisecond difference, which the switch divides by
        // 86,400,000 (one day).
        this.tempCalendar.setTimeInMillis(this.endOfToday.getTimeInMillis() - receivedDateTime);
        // Integer division truncates toward zero, so a received time up to a day in the future
        // also lands in case 0. A time further ahead gives a negative value and falls to the full
        // date.
        switch ((int) (this.tempCalendar.getTimeInMillis() / 86400000)) {
            case 0:
                this.tempDate.setTime(receivedDateTime);
                this.timeFormat.format(this.tempDate, sb, this.fieldPosition);
                break;

            case 1:
                sb.insert(0, context.getString(R.string.date_yesterday));
                break;

            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.tempCalendar.setTimeInMillis(receivedDateTime);
                // With Sunday as 1, a message received on a Sunday reads weekdayNames[0].
                sb.insert(0, this.weekdayNames[this.tempCalendar.get(Calendar.DAY_OF_WEEK) - 1]);
                break;

            default:
                this.tempDate.setTime(receivedDateTime);
                this.dateFormat.format(this.tempDate, sb, this.fieldPosition);
                break;
        }
    }

    /**
     * Fills one row from the cursor's current position. Every column lookup except reply_action
     * uses getColumnIndexOrThrow, so a projection missing one of those columns throws
     * IllegalArgumentException. Every visibility and style is set in both branches because the row
     * view may be recycled from another message.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // get the holder object
        CategoryItemViewHolder viewHolder = (CategoryItemViewHolder) view.getTag();

        int mailbox = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        boolean isRead = cursor.getInt(cursor.getColumnIndexOrThrow("read")) > 0;
        // The category setting, read through UiUtils with argument 2, decides which flag slot is
        // used and whether the category strip is shown.
        boolean categoryEnabled = UiUtils.isCategoryEnabled(context, 2);

        // set the sender (display_from) or, for sent, drafts and outbox, the recipients (display_to)
        if ((5 == mailbox) || (3 == mailbox)
                || (6 == mailbox)) {
            // copyStringToBuffer fills the holder's reusable char buffer, and only sizeCopied
            // characters are shown, so leftover characters from a longer earlier value are never
            // displayed.
            cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("display_to"),
                                      viewHolder.titleBuffer);
            viewHolder.titleView.setText(viewHolder.titleBuffer.data, 0,
                                         viewHolder.titleBuffer.sizeCopied);
        } else {
            
            cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("display_from"),
                                      viewHolder.titleBuffer);
            // An empty display_from falls back to from_message. The second copy overwrites the
            // buffer, so the text set next comes from the fallback.
            if (viewHolder.titleBuffer.sizeCopied == 0)
                cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("from_message"),
                                          viewHolder.titleBuffer);
                                          viewHolder.titleView.setText(viewHolder.titleBuffer.data, 0,
                                         viewHolder.titleBuffer.sizeCopied);
        }

        // hide the flag icon when no flag is set
        switch (cursor.getInt(cursor.getColumnIndexOrThrow("flag_status"))) {
            case 1: // completed
                if (categoryEnabled) {
                    viewHolder.flagView.setVisibility(View.VISIBLE);
                    viewHolder.flagView.setImageBitmap(this.flagCompleteBitmap);
                    viewHolder.starView.setVisibility(View.GONE);
                } else {
                    viewHolder.starView.setVisibility(View.VISIBLE);
                    viewHolder.starView.setImageBitmap(this.flagCompleteBitmap);
                    viewHolder.flagView.setVisibility(View.GONE);
                }
                break;

            case 2: // flagged
                if (categoryEnabled) {
                    viewHolder.flagView.setVisibility(View.VISIBLE);
                    viewHolder.flagView.setImageBitmap(this.flagBitmap);
                    viewHolder.starView.setVisibility(View.GONE);
                } else {
                    viewHolder.starView.setVisibility(View.VISIBLE);
                    viewHolder.starView.setImageBitmap(this.flagBitmap);
                    viewHolder.flagView.setVisibility(View.GONE);
                }
                break;

            default:
                viewHolder.starView.setVisibility(View.GONE);
                viewHolder.flagView.setVisibility(View.GONE);
                break;
        }

        // hide the attachment when no attachment
        if ((cursor.getInt(cursor.getColumnIndexOrThrow("info_bits")) & 2) > 0) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
            viewHolder.checkView.setImageBitmap(this.attachmentBitmap);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }

        // hide the priority when normal priority
        int importance = cursor.getInt(cursor.getColumnIndexOrThrow("importance"));
        // Importance 1 hides the icon. 2 selects the high-priority bitmap and 0 the low-priority
        // one.
        if (importance != 1) {
            viewHolder.expandView.setVisibility(View.VISIBLE);

            if (importance == 2) {
                viewHolder.thumbnailBitmap = this.priorityHighBitmap;
            } else if (importance == 0) {
                viewHolder.thumbnailBitmap = this.priorityLowBitmap;
            }
            viewHolder.expandView.setImageBitmap(viewHolder.thumbnailBitmap);
        } else {
            viewHolder.expandView.setVisibility(View.GONE);
        }

        // Reply action 1 picks the reply icon, while 2 and 3 both pick the forward icon. Read
        // state chooses between the read and unread forms.
        int replyActionType = cursor.getInt(cursor.getColumnIndex("reply_action"));
        int messageType = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
        // Types 0 and 11 take their icon from the folder, and outside drafts, sent, trash and
        // outbox from the reply state. Every other listed type except 15 switches to a
        // deleted-style icon when the folder is 4 (trash).
        if ((messageType == 0)
                || (messageType == 11)) {
            switch (mailbox) {
                case 3: // drafts
                    viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                                   R.drawable.ic_list_mail_draft);
                    break;

                case 5: // sent
                    viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                            R.drawable.ic_list_mail_sent_read)
                            : BitmapCache.loadBitmap(context,
                                                     R.drawable.ic_list_mail_sent_unread);
                    break;

                case 4: // trash
                    viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                            R.drawable.ic_list_mail_delete_read)
                            : BitmapCache.loadBitmap(context,
                                                     R.drawable.ic_list_mail_delete_unread);
                    break;

                case 6: // outbox
                    viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                                   R.drawable.ic_list_mail_unread);
                    break;

                default:
                    if (replyActionType == 1) {
                        viewHolder.iconBitmap = isRead ? BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_read_reply) : BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_unread_reply);
                    } else if (replyActionType == 3) {
                        viewHolder.iconBitmap = isRead ? BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_read_forward) : BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_unread_forward);
                    } else if (replyActionType == 2) {
                        viewHolder.iconBitmap = isRead ? BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_read_forward) : BitmapCache
                            .loadBitmap(context, R.drawable.ic_list_mail_unread_forward);
                    } else {
                        viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                                R.drawable.ic_list_mail_read)
                                : BitmapCache.loadBitmap(context, R.drawable.ic_list_mail_unread);
                    }

                    break;
            }

        } else if ((messageType == 6)
                || (messageType == 7) || (messageType == 10)) {
            // Outside trash, type 6 gets the meeting-request icon and types 7 and 10 get the
            // cancel icon.
            if (4 == mailbox) {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_calendar_meeting_deleted);
            } else {
                viewHolder.iconBitmap = (messageType == 6) ? BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_calendar_meeting_request) : BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_calendar_meeting_cancel);
            }
        } else if (messageType == 8) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_calendar_meeting_deleted);
            } else {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_calendar_meeting_accept);
            }
        } else if (messageType == 9) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_calendar_meeting_deleted);
            } else {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_calendar_meeting_tantative);
            }
        } else if (messageType == 1) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context,
                                                               R.drawable.ic_list_mail_oof_deleted);
            } else {
                viewHolder.iconBitmap = BitmapCache.loadBitmap(context, R.drawable.ic_list_mail_oof);
            }
        } else if (messageType == 3) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                        R.drawable.ic_list_mail_delete_read)
                        : BitmapCache.loadBitmap(context, R.drawable.ic_list_mail_delete_unread);
            } else {
                viewHolder.iconBitmap = isRead ? BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_read_signed) : BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_unread_signed);
            }
        } else if (messageType == 2) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                        R.drawable.ic_list_mail_delete_read)
                        : BitmapCache.loadBitmap(context, R.drawable.ic_list_mail_delete_unread);
            } else {
                viewHolder.iconBitmap = isRead ? BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_read_secured) : BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_unread_secured);
            }
        } else if (messageType == 16) {
            if (4 == mailbox) {
                viewHolder.iconBitmap = isRead ? BitmapCache.loadBitmap(context,
                                                                        R.drawable.ic_list_mail_delete_read)
                        : BitmapCache.loadBitmap(context, R.drawable.ic_list_mail_delete_unread);
            } else {
                viewHolder.iconBitmap = isRead ? BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_read) : BitmapCache
                    .loadBitmap(context, R.drawable.ic_list_mail_unread);
            }
        } else if (messageType == 15) {
            viewHolder.iconBitmap = BitmapCache.loadBitmap(context, R.drawable.ic_list_rss);
        }

        viewHolder.iconView.setImageBitmap(viewHolder.iconBitmap);

        // message subject
        cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("subject"), viewHolder.countBuffer);
        // The subject goes into countView, the view the holder names after a count.
        viewHolder.countView.setText(viewHolder.countBuffer.data, 0,
                                     viewHolder.countBuffer.sizeCopied);

        // format the received date with different length
        this.dateBuffer.setLength(0);
        // Missing received dates are not handled separately: getLong on a null column yields
        // whatever the cursor returns, which is then formatted like any other time.
        formatReceivedDate(context, this.dateBuffer,
                           cursor.getLong(cursor.getColumnIndexOrThrow("date_received")));
        viewHolder.nameView.setText(this.dateBuffer.toString());
        Resources resources = view.getResources();
        // Read rows use the normal typeface and the read colour, and unread rows are bold.
        // expanded in the holder records whether the row is read.
        if (isRead) {
            viewHolder.countView.setTextColor(resources.getColorStateList(R.color.read_message_color));
            viewHolder.countView.setTypeface(Typeface.DEFAULT);
            viewHolder.titleView.setTextColor(resources.getColorStateList(R.color.read_message_color));
            viewHolder.titleView.setTypeface(Typeface.DEFAULT);
            viewHolder.nameView.setTextColor(resources.getColorStateList(R.color.read_message_color));
            viewHolder.nameView.setTypeface(Typeface.DEFAULT);
            viewHolder.expanded = true;
        } else {
            viewHolder.countView.setTextColor(resources.getColorStateList(R.color.unread_message_color));
            viewHolder.countView.setTypeface(null, Typeface.BOLD);
            viewHolder.titleView.setTextColor(resources.getColorStateList(R.color.unread_message_color));
            viewHolder.titleView.setTypeface(null, Typeface.BOLD);
            viewHolder.nameView.setTextColor(resources.getColorStateList(R.color.unread_message_color));
            viewHolder.nameView.setTypeface(null, Typeface.BOLD);
            viewHolder.expanded = false;
        }
        // Runs after the read styling so the sorted field is always bold in the sort colour
        // whatever its read state. For example, sortColumn 0 re-styles the date.
        switch (this.sortColumn) {
            case 0:
                viewHolder.nameView.setTextColor(resources.getColorStateList(R.color.selected_sort_color));
                viewHolder.nameView.setTypeface(null, Typeface.BOLD);
                break;
            case 1:
                viewHolder.titleView.setTextColor(resources.getColorStateList(R.color.selected_sort_color));
                viewHolder.titleView.setTypeface(null, Typeface.BOLD);
                break;
            case 2:
                viewHolder.countView.setTextColor(resources.getColorStateList(R.color.selected_sort_color));
                viewHolder.countView.setTypeface(null, Typeface.BOLD);
            default:
                break;
        }

        // When categories are enabled, the raw categories_index string is passed to the colour
        // view, which is null-checked before use. When they are disabled, the whole strip is
        // hidden.
        if (categoryEnabled) {
            viewHolder.rowLayout.setVisibility(View.VISIBLE);

            if (null != viewHolder.categoryColorView) {
                viewHolder.categoryColorView.setCategories(cursor.getString(cursor.getColumnIndexOrThrow("categories_index")));
            }
        } else {
            viewHolder.rowLayout.setVisibility(View.GONE);
        }
    }
}
