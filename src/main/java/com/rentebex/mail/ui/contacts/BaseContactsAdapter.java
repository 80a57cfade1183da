/*
 * Base list adapter that flattens a list of lists of ContactEntry objects into one row sequence
 * for an Android list view. In grouped mode each inner list holding a single entry is dropped from
 * the sequence, and the first row of each remaining list is reported as disabled. In ungrouped
 * mode every entry counts and every row is enabled. getCount, getItem, getItemId, isEnabled and
 * getView all read the same items and grouped fields, so setItems replaces both together.
 * Subclasses supply createView and bindView, and the class also publishes the column-name arrays
 * used when querying contact data.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseContactsAdapter extends BaseAdapter
{

	protected LayoutInflater inflater;
	protected Context context;
	/**
	 * Outer list whose elements are inner ArrayLists of ContactEntry; each inner list is one
	 * group.
	 */
	protected ArrayList items;
	protected boolean grouped;



	//	Database fields.
	public static final String[] contactProjection =
	{
		"_id", // 0
		"file_as", // 1
		"first_name", // 2
		"middle_name", // 3
		"last_name", // 4
		"picture", // 5
		"mobile_phone", // 6
		"home_phone", // 7
		"home2_phone", // 8
		"work_phone", // 9
		"work2_phone", // 10
		"home_fax", // 11
		"work_fax", // 12
		"car_phone", // 13
		"radio_phone", // 14
		"company_main_phone", // 15
		"pager", // 16
		"assistant_phone", // 17
		"email1", // 18
		"email2", // 19
		"email3", // 20
		"work_street", // 21
		"work_city", // 22
		"work_state", // 23
		"work_postal_code", // 24
		"work_country", // 25
		"home_street", // 26
		"home_city", // 27
		"home_state", // 28
		"home_postal_code", // 29
		"home_country", // 30
		"other_street", // 31
		"other_city", // 32
		"other_state", // 33
		"other_postal_code", // 34
		"other_country", // 35
		"company", // 36
		"department", // 37
		"job_title", // 38
		"im_address", // 39
		"im_address2", // 40
		"im_address3", // 41
		"title", // 42
		"body", // 43
		"nick_name", // 44
		"spouse", // 45
		"assistant_name", // 46
		"manager_name", // 47
		"web_page", // 48
		"categories_index" //		49
	};

	/**
	 * Readers index cursor columns by the positions noted beside each name, so inserting or
	 * reordering a name shifts every later index.
	 */
	public static final String[] dataProjection =
	{
		"_id", // 0
		"kind", // 1
		"data", // 2
		"type", // 3
		"label", // 4
		"isprimary", // 5
		"aux_data" // 6
	};
	public static final String[] dataProjectionCopy =
	{
		"_id", // 0
		"kind", // 1
		"data", // 2
		"type", // 3
		"label", // 4
		"isprimary", // 5
		"aux_data" // 6
	};

	public static final String[] groupProjection =
	{
		"_id", // 0
		"type", // 	1
		"label", //	2
		"company", //		3
		"title", //			4
		"isprimary" //		5
	};



	BaseContactsAdapter (final Context _context, final ArrayList _items, final boolean _grouped)
	{
		context = _context;
		inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		items = _items;
		grouped = _grouped;
	}



	/**
	 * Replaces the data and the mode together, then notifies observers so the list view asks again
	 * for its count and rows.
	 */
	public final void setItems (final ArrayList _items, final boolean _grouped)
	{
		items = _items;
		grouped = _grouped;

		notifyDataSetChanged ();
	}

	
	
	public final int getCount ()
	{
		return countItems (items, grouped);
	}

	/**
	 * Reports false when grouped, because isEnabled then disables the first row of each group that
	 * has more than one entry.
	 */
	public final boolean areAllItemsEnabled ()
	{
		return !grouped;
	}

	/**
	 * Walks the groups and subtracts each counted group's size from position; a row is disabled
	 * when position is exactly zero at the start of a group. With group sizes 3, 1, 2, position 3
	 * becomes 0 after the first group, the singleton is skipped, and the third group's first row
	 * is disabled.
	 */
	public final boolean isEnabled (int position)
	{
		if (!grouped) {
			return true;
		}

		final int iEnd = items.size ();
		for (int iGroup = 0; iGroup < iEnd; iGroup++) {
			final int count = ((ArrayList) items.get (iGroup)).size ();
			if (count == 1) {
				continue;
			}

			if (position == 0) {
				return false;
			}

			position -= count;
		}

		return true;
	}

	public final Object getItem (final int position)
	{
		return getItemAt (items, position, grouped);
	}

	/**
	 * Maps a flat position to an entry by subtracting group sizes until position falls inside a
	 * group, skipping singletons when grouped. With sizes 3, 1, 2 in grouped mode, position 4
	 * becomes 1 after the first group, the singleton is skipped, and entry 1 of the third group is
	 * returned. A position past the end yields null.
	 */
	public static final ContactEntry getItemAt (final ArrayList items, int position, final boolean grouped)
	{
		final int iEnd = items.size ();
		for (int iGroup = 0; iGroup < iEnd; iGroup++) {
			final ArrayList array = (ArrayList) items.get (iGroup);
			final int count = array.size ();
			if (grouped && count == 1) {
				continue;
			} else if (position < array.size ()) {
				return (ContactEntry) array.get (position);
			}

			position -= array.size ();
		}

		return null;
	}

	/**
	 * Sums group sizes, leaving out singleton groups when grouped: sizes 3, 1, 2 give 5 grouped
	 * and 6 ungrouped.
	 */
	public static int countItems (final ArrayList items, final boolean grouped)
	{
		int count = 0;
		final int iEnd = items.size ();
		for (int iGroup = 0; iGroup < iEnd; iGroup++) {
			final int groupSize = ((ArrayList) items.get (iGroup)).size ();
			if (grouped && groupSize == 1) {
				continue;
			}

			count += ((ArrayList) items.get (iGroup)).size ();
		}

		return count;
	}

	public final long getItemId (final int position)
	{
		final ContactEntry item = getItemAt (items, position, grouped);
		// Positions with no entry report -1 instead of an id.
		return item != null ?
				item.id :
				-1;
	}

	/**
	 * A recycled convertView skips createView but is still rebound to the entry at this position.
	 */
	public View getView (final int position, final View convertView, final ViewGroup parent)
	{
		final View view = convertView == null ?
				createView (position, parent) :
				convertView;

				bindView (view, getItemAt (items, position, grouped));
				return view;
	}

	protected abstract View createView (int position, ViewGroup parent);

	protected abstract void bindView (View view, ContactEntry item);

}
