/*
 * Binds contact rows from a cursor into list items and serves as the list's alphabet section
 * indexer. newView finds a row's views once and stores them as the view's tag; bindView then sets
 * the photo from a cache keyed by position, the name through bindName, and one detail line from
 * bindPhone or, when no phone is set, bindEmail. The three string buffers and phoneLabel are
 * scratch state shared between bindView and these helpers, so binds must run one at a time.
 * changeCursor empties the photo cache and retargets the AlphabetIndexer, and filtering goes back
 * to the activity's queryContacts.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.CategoryColorView;

import java.lang.ref.SoftReference;

class ContactsCursorAdapter extends ResourceCursorAdapter implements android.widget.SectionIndexer
{
	/**
	 * Supplies preferences, sort order and the filter query, and its listAdapter cursor is used
	 * when the indexer is built lazily.
	 */
	final ContactsListActivity activity;
	/**
	 * Section letters for the fast-scroll indexer, loaded from resources in the constructor.
	 */
	private String alphabet;
    private SectionIndexer sectionIndexer;
    /**
     * Maps a cursor position to a SoftReference to that row's Bitmap; the system may free the
     * bitmap, and bindView then shows the default image. Keys are positions, so the map is cleared
     * whenever the cursor changes.
     */
    public SparseArray pictureCache = null;
    /**
     * Buffers reused across binds; each helper empties its own buffer before appending to it.
     */
    private StringBuffer nameBuffer = new StringBuffer(256);
    private StringBuffer phoneBuffer = new StringBuffer(64);
    private StringBuffer emailBuffer = new StringBuffer(64);
	/**
	 * Letter of the phone column bindPhone last tried, read by bindView right after bindPhone
	 * returns.
	 */
	private char phoneLabel;

    
    
    public ContactsCursorAdapter(ContactsListActivity context, Context localcontext, int layout, Cursor cursor)
    {
        super(localcontext,layout,cursor);

        activity = context;
        alphabet = localcontext.getString(R.string.fast_scroll_alphabet);
        pictureCache = new SparseArray();

    }
    
    
    
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // super inflates the layout passed to the constructor; the child views are found once here
        // and kept in the tag so bindView can skip the lookups.
        View view = super.newView(context, cursor, parent);

        final ContactItemHolder holder = new ContactItemHolder();
        holder.photoView = (ImageView) view.findViewById(R.id.photo);
        holder.titleView = (TextView) view.findViewById(R.id.name);
        holder.subtitleView = (TextView) view.findViewById(R.id.phone_type);
        holder.detailView = (TextView) view.findViewById(R.id.phone_number);
        holder.labelView = (TextView) view.findViewById(R.id.company_name);
        holder.container = (FrameLayout) view.findViewById(R.id.category_icon_layout);
        holder.colorView = (CategoryColorView) view.findViewById(R.id.category_icon);
        view.setTag(holder);
        return view;
    }
    
    
    

    public void bindView(View view, Context context, Cursor cursor)
    {
        Bitmap content;
        final ContactItemHolder holder = (ContactItemHolder) view.getTag();
        // Column 0 is read as the contact id and kept on the holder.
        final long nativeUserId = cursor.getLong(0);
        int currentPos = cursor.getPosition();
        holder.contactId = nativeUserId;
        // A missing entry and a freed reference both end in the default image below.
        SoftReference softReference = (SoftReference) pictureCache.get(currentPos);
        if (softReference != null)
        {
            content = (Bitmap) softReference.get();
        }
        else
        {
            content = null;
        }
        if (content != null)
        {
            holder.photoView.setImageBitmap(content);
        }
        else
        {
            holder.photoView.setImageResource(R.drawable.contact_default_img);
        }
        nameBuffer.delete(0, nameBuffer.length());
        bindName(holder, cursor, view);
        // bindPhone must run before the check below, because that check reads phoneBuffer and the
        // subtitle uses phoneLabel.
        bindPhone(holder, cursor);
        // Email is tried only when no phone column has a value; when both are empty, the detail
        // views are hidden so a recycled row does not keep old text.
        if (TextUtils.isEmpty(phoneBuffer.toString()))
        {
            bindEmail(holder, cursor);
            if (!TextUtils.isEmpty(emailBuffer.toString()))
            {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.detailView.setText(emailBuffer.toString());
                // E marks an email, next to bindPhone's M, H, W, F and O letters.
                holder.subtitleView.setText("E");
            }
            else
            {
                holder.detailView.setVisibility(View.GONE);
                holder.subtitleView.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.detailView.setVisibility(View.VISIBLE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.detailView.setText(phoneBuffer.toString());
            holder.subtitleView.setText(String.valueOf(phoneLabel));
        }
        // Layouts without the category container skip this block; otherwise the container shows
        // only while UiUtils.isCategoryEnabled returns true, and is hidden again on rebind if it
        // does not.
        if (holder.container != null)
        {

            	if (UiUtils.isCategoryEnabled(context, 3)) {
                holder.container.setVisibility(View.VISIBLE);
                if (holder.colorView != null)
                {
                    holder.colorView.setCategories(cursor.getString(17));
                }
            	} else {
            		holder.container.setVisibility(View.GONE);
            	}

        }
    }

    
    /**
     * Sets the title from the display-name preference and the label from the company column, then
     * styles both by sort order. The preference holds an index into display_option and defaults to
     * "0"; a non-numeric value throws NumberFormatException and an index past the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private void bindName(final ContactItemHolder hold, Cursor cursor, View view)
    {
        this.nameBuffer.delete(0, this.nameBuffer.length());
        final String[] stringArray = activity.getResources().getStringArray(R.array.display_option);
        final String string = activity.preferences.getString("display_option_key", String.valueOf(0));
        final String o = stringArray[Integer.valueOf(string)];
        String formatName = null;
        final String string2 = cursor.getString(cursor.getColumnIndexOrThrow("last_name"));
        final String string3 = cursor.getString(cursor.getColumnIndexOrThrow("first_name"));
        final String string4 = cursor.getString(cursor.getColumnIndexOrThrow("company"));
        final String string5 = cursor.getString(cursor.getColumnIndexOrThrow("file_as"));
        // Hidden first so a recycled row does not keep an old company; any non-null company, even
        // an empty one, shows it again.
        hold.labelView.setVisibility(View.GONE);
        // Option 0 puts the last name first and option 1 the first name; matching is by the
        // entry's text, so the first equal entry wins. Any other option shows file_as alone, or
        // the platform's unknown-name text when file_as is empty.
        if (o.equals(stringArray[0]))
        {
            formatName = formatDisplayName(string2, string3, string5);
            this.nameBuffer.append(formatName);
            hold.titleView.setText(this.nameBuffer.toString());
        }
        else if (o.equals(stringArray[1]))
        {
            formatName = formatDisplayName(string3, string2, string5);
            this.nameBuffer.append(formatName);
            hold.titleView.setText(this.nameBuffer.toString());
        }
        else if (!TextUtils.isEmpty(string5))
        {
            this.nameBuffer.append(string5);
            hold.titleView.setText(this.nameBuffer.toString());
        }
        else
        {
            hold.titleView.setText(this.activity.getText(android.R.string.unknownName));
        }
        if (string4 != null)
        {
            hold.labelView.setVisibility(View.VISIBLE);
            hold.labelView.setText(string4);
        }
        final Resources resources = view.getResources();
        // Sort orders 0 and 1 make the name bold in selected_sort_color and 2 and 3 do the same
        // for the company; any other value returns without restyling, so a recycled view keeps the
        // colours it last had.
        switch (this.activity.sortOrder)
        {
            default:
                return;

            case 0:
            case 1:
                hold.labelView.setTextColor(resources.getColorStateList(R.color.white));
                hold.labelView.setTypeface(Typeface.DEFAULT);
                hold.titleView.setTextColor(resources.getColorStateList(com.rentebex.mail.R.color.selected_sort_color));
                hold.titleView.setTypeface((Typeface)null, Typeface.BOLD);

                break;

            case 2:
            case 3:
                hold.titleView.setTextColor(resources.getColorStateList(R.color.white));
                hold.titleView.setTypeface(Typeface.DEFAULT);
                hold.labelView.setTextColor(resources.getColorStateList(com.rentebex.mail.R.color.selected_sort_color));
                hold.labelView.setTypeface((Typeface)null, Typeface.BOLD);
        }

    }

    /**
     * Joins the two names with one space, uses whichever is non-null, then falls back to
     * fileAsName and finally the unknown-name text. For example ("Smith", "Ann", x) gives "Smith
     * Ann", (null, "Ann", x) gives "Ann" and (null, null, "") gives the unknown-name text. Only
     * null counts as missing for the two names, so ("", "Ann", x) gives " Ann".
     */
    private String formatDisplayName(String leadingName, String trailingName, String fileAsName) {
        String displayName = null;
        if (leadingName != null)
        {
            if (trailingName != null)
            {
            	displayName = leadingName + " " + trailingName;
            }
            else
            {
                displayName = leadingName;
            }
        }
        else
        {
            if (trailingName != null)
            {
                displayName = trailingName;
            }
            else
            {
                displayName = null;
            }
        }

        if (displayName == null)
        {
            if (!TextUtils.isEmpty(fileAsName))
            {
            	displayName = fileAsName;
            }
            else
            {
            	displayName = activity.getText(android.R.string.unknownName).toString();
            }
        }
        return displayName;
    }

    // Shows the first non-empty number, labelled by its kind
    private void bindPhone(final ContactItemHolder holder, final Cursor cursor) {
        String columnValue = null;
        // Emptied first, so a row with no number leaves it empty for bindView's check.
        this.phoneBuffer.delete(0, this.phoneBuffer.length());
        // Columns are tried in this fixed order and the loop stops at the first non-empty one,
        // which is formatted with PhoneNumberUtils.formatNumber. For example, an empty
        // mobile_phone and a home_phone of 5551234 give label H. If all 12 are empty, the buffer
        // stays empty and phoneLabel is left at O.
        for (int i = 0; i < 12; ++i) {
            switch (i) {
				case 0: {
					// getColumnIndexOrThrow throws IllegalArgumentException when a column is
					// absent, so the cursor must project all twelve phone names.
					columnValue = cursor.getString(cursor
							.getColumnIndexOrThrow("mobile_phone"));
					this.phoneLabel = 'M';
					break;
				}
				case 1: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("home_phone"));
					this.phoneLabel = 'H';
					break;
				}
				case 2: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("home2_phone"));
					this.phoneLabel = 'H';
					break;
				}
				case 3: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("work_phone"));
					this.phoneLabel = 'W';
					break;
				}
				case 4: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("work2_phone"));
					this.phoneLabel = 'W';
					break;
				}
				case 5: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("home_fax"));
					this.phoneLabel = 'F';
					break;
				}
				case 6: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("work_fax"));
					this.phoneLabel = 'F';
					break;
				}
				case 7: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("car_phone"));
					this.phoneLabel = 'O';
					break;
				}
				case 8: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("radio_phone"));
					this.phoneLabel = 'O';
					break;
				}
				case 9: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("company_main_phone"));
					this.phoneLabel = 'O';
					break;
				}
				case 10: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("pager"));
					this.phoneLabel = 'O';
					break;
				}
				case 11: {
					columnValue = cursor.getString(cursor.getColumnIndexOrThrow("assistant_phone"));
					this.phoneLabel = 'O';
					break;
				}
            }
            if (!TextUtils.isEmpty(columnValue)) {
                final String elegant = PhoneNumberUtils.formatNumber(columnValue);
                this.phoneBuffer.append(elegant);
                break;
            }
        }
    }

    // Shows the first non-empty e-mail address
    private void bindEmail(final ContactItemHolder holder, final Cursor cursor) {
        String email = null;
        // email1 wins over email2, and email2 over email3; the address is added unformatted. With
        // all three empty the buffer stays empty and bindView hides the detail views.
        this.emailBuffer.delete(0, this.emailBuffer.length());
        for (int i = 0; i < 3; ++i) {
            switch (i) {
				case 0: {
					email = cursor.getString(cursor.getColumnIndexOrThrow("email1"));
					break;
				}
				case 1: {
					email = cursor.getString(cursor.getColumnIndexOrThrow("email2"));
					break;
				}
				case 2: {
					email = cursor.getString(cursor.getColumnIndexOrThrow("email3"));
					break;
				}
            }
            if (!TextUtils.isEmpty(email)) {
            	this.emailBuffer.append(email);
                break;
            }
        }
    }

    /**
     * Called by the adapter's filter on a worker thread, with the activity running the query;
     * toString is called on the constraint, so it must not be null.
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        return activity.queryContacts(constraint.toString());
    }


	private SectionIndexer createIndexer(final Cursor cursor) {
		// Indexes column 1 against the alphabet letters; AlphabetIndexer expects the cursor to be
		// sorted by that column, or section positions are off.
		return new AlphabetIndexer(cursor, 1, this.alphabet);
	}

	public void changeCursor(final Cursor cursor) {
		// super swaps in the new cursor and closes the old one; the indexer then points at the new
		// cursor and the photo cache is emptied, because cached positions would now belong to
		// other rows.
		super.changeCursor(cursor);
		this.updateIndexer(cursor);
		if (this.pictureCache != null) 
		{
			this.pictureCache.clear();
		}
	}

	private void updateIndexer(final Cursor cursor) {
		// An existing AlphabetIndexer is kept and retargeted; otherwise a new one is built.
		if (this.sectionIndexer == null) 
		{
			this.sectionIndexer = this.createIndexer(cursor);
		} 
		else if (this.sectionIndexer instanceof AlphabetIndexer) 
		{
			((AlphabetIndexer) this.sectionIndexer).setCursor(cursor);
		} 
		else 
		{
			this.sectionIndexer = this.createIndexer(cursor);
		}
	}

	public Object[] getSections() {
		// Null until changeCursor or getPositionForSection has built an indexer.
		return (this.sectionIndexer != null) ? this.sectionIndexer.getSections() : null;
	}

	public int getPositionForSection(final int sectionIndex) {
		// Builds the indexer from the activity's listAdapter cursor if changeCursor has not run
		// yet; with no cursor there, every section maps to position 0.
		if (this.sectionIndexer == null) 
		{
			Cursor cursor;
			if ((cursor = this.activity.listAdapter.getCursor()) == null) 
			{
				return 0;
			}
			this.sectionIndexer = this.createIndexer(cursor);
		}
		return this.sectionIndexer.getPositionForSection(sectionIndex);
	}

	public int getSectionForPosition(final int n) {
		return 0;
	}

    
}
