/*
 * Flat, ungrouped adapter over ContactIntentInfoAlt entries that draws either a separator row or a
 * two-line text row with an optional icon. getView replaces the inherited createView and bindView
 * flow. Separator rows are inflated on each call, while normal rows reuse convertView and the
 * ContactViewHolder stored in its tag. bindItem then fills the holder's views from the entry and
 * applies each text line limit.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;

import java.util.ArrayList;

final class ContactListAdapter extends BaseContactsAdapter
{
	@Override
	protected void bindView (final View view, final ContactEntry entry)
	{
		// bindView is routed to bindItem, which takes the ContactIntentInfoAlt type.
		bindItem (view, (ContactIntentInfoAlt) entry);
	}	

	ContactListAdapter (final Context context, final ArrayList items)
	{
		super (context, items, false);
	}

	@Override
	public View getView (final int position, final View convertView, final ViewGroup parent)
	{
		final ContactIntentInfoAlt intent = (ContactIntentInfoAlt) getItemAt (items, position, false);
		View view;

		// -3 marks a separator row
		if (intent.viewType == -3) {
			// Separator rows ignore convertView and are inflated fresh, showing only the entry's
			// text.
			view = inflater.inflate (R.layout.list_separator, parent, false);
			final TextView textView = (TextView) view;
			textView.setText (intent.text);
		} else {
			final ContactViewHolder viewHolder;

			// A recycled row carries its ContactViewHolder as the view tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView != null) {
				view = convertView;
				viewHolder = (ContactViewHolder) view.getTag ();
			} else {
				view = inflater.inflate (R.layout.list_item_text_icons, parent, false);
				viewHolder = new ContactViewHolder ();
				viewHolder.primaryText = (TextView) view.findViewById (android.R.id.text1);
				viewHolder.secondaryText = (TextView) view.findViewById (android.R.id.text2);
				viewHolder.icon = (ImageView) view.findViewById (R.id.icon1);
				view.setTag (viewHolder);
			}

			viewHolder.item = intent;
			bindItem (view, intent);
		}

		return view;
	}	

	@Override
	protected View createView (final int position, final ViewGroup parent)
	{
		// getView is overridden here and never calls createView, so this adapter does not reach
		// this path.
		throw new UnsupportedOperationException ();
	}



	protected void bindItem (final View view, final ContactIntentInfoAlt intent)
	{
		final Resources resources = context.getResources ();
		// Depends on getView having set the holder as the view tag before this call.
		final ContactViewHolder viewHolder = (ContactViewHolder) view.getTag ();

		final TextView primaryText = viewHolder.primaryText;
		setLineLimit (primaryText, intent.primaryLines);
		primaryText.setText (intent.primaryText);

		final TextView secondaryText = viewHolder.secondaryText;
		if (secondaryText != null) {
			secondaryText.setText (intent.text);
			setLineLimit (secondaryText, intent.secondaryLines);
		}

		final ImageView iconView = viewHolder.icon;
		// An iconRes of -1 means no icon; INVISIBLE rather than GONE keeps the icon's space in the
		// layout.
		if (intent.iconRes != -1) {
			iconView.setImageDrawable (resources.getDrawable (intent.iconRes));
			iconView.setVisibility (View.VISIBLE);
		} else {
			iconView.setVisibility (View.INVISIBLE);
		}
	}



	/**
	 * A limit of 1 gives one ellipsized line; -1 allows wrapping without calling setMaxLines; any
	 * other value wraps up to that many lines with no ellipsis.
	 */
	private void setLineLimit (final TextView textView, final int lines)
	{
		if (lines == 1) {
			textView.setSingleLine (true);
			textView.setEllipsize (TextUtils.TruncateAt.END);
		} else if (lines == -1) {
			textView.setSingleLine (false);
			textView.setEllipsize (null);
		} else {
			textView.setSingleLine (false);
			textView.setMaxLines (lines);
			textView.setEllipsize (null);
		}
	}

}
