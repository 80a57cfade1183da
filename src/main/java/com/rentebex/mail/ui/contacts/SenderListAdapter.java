/*
 * Flat, ungrouped adapter over ContactIntentInfo entries that shows a separator row or a name and
 * type row with an optional icon. getView takes over from the inherited createView and bindView
 * flow. Separators are inflated every time, while other rows reuse convertView and the
 * ContactViewHolder2 kept in its tag. bindItem copies the entry's texts, line limits and icon into
 * that holder's views.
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

final class SenderListAdapter extends BaseContactsAdapter
{
	@Override
	protected void bindView (final View view, final ContactEntry entry)
	{
		// bindView forwards to bindItem, which takes the ContactIntentInfo type.
		bindItem (view, (ContactIntentInfo) entry);
	}	

	SenderListAdapter (final Context context, final ArrayList items)
	{
		super (context, items, false);
	}

	@Override
	public View getView (final int position, final View convertView, final ViewGroup parent)
	{
		final ContactIntentInfo intent = (ContactIntentInfo) getItemAt (items, position, false);
		View view;

		// -3 marks a separator row
		if (intent.viewType == -3) {
			// A separator ignores convertView, is inflated on each call, and shows only the
			// entry's text.
			view = inflater.inflate (R.layout.list_separator, parent, false);
			final TextView textView = (TextView) view;
			textView.setText (intent.text);
		} else {
			final ContactViewHolder2 viewHolder;

			// Reused rows already hold their ContactViewHolder2 as the tag, so the child views are
			// looked up only once per inflated row.
			if (convertView != null) {
				view = convertView;
				viewHolder = (ContactViewHolder2) view.getTag ();
			} else {
				view = inflater.inflate (R.layout.list_item_text_icons, parent, false);
				viewHolder = new ContactViewHolder2 ();
				viewHolder.nameView = (TextView) view.findViewById (android.R.id.text1);
				viewHolder.typeView = (TextView) view.findViewById (android.R.id.text2);
				viewHolder.iconView = (ImageView) view.findViewById (R.id.icon1);
				view.setTag (viewHolder);
			}

			viewHolder.details = intent;
			bindItem (view, intent);
		}

		return view;
	}	

	@Override
	protected View createView (final int position, final ViewGroup parent)
	{
		// The overridden getView never calls createView, so this adapter does not reach this path.
		throw new UnsupportedOperationException ();
	}



	protected void bindItem (final View view, final ContactIntentInfo intent)
	{
		final Resources resources = context.getResources ();
		// getView must have stored the holder as the tag before this call.
		final ContactViewHolder2 viewHolder = (ContactViewHolder2) view.getTag ();

		final TextView primaryText = viewHolder.nameView;
		setLineLimit (primaryText, intent.primaryLines);
		primaryText.setText (intent.primaryText);

		final TextView secondaryText = viewHolder.typeView;
		if (secondaryText != null) {
			secondaryText.setText (intent.text);
			setLineLimit (secondaryText, intent.secondaryLines);
		}

		final ImageView iconView = viewHolder.iconView;
		// An iconRes of -1 hides the icon; INVISIBLE still reserves the icon's space in the
		// layout.
		if (intent.iconRes != -1) {
			iconView.setImageDrawable (resources.getDrawable (intent.iconRes));
			iconView.setVisibility (View.VISIBLE);
		} else {
			iconView.setVisibility (View.INVISIBLE);
		}
	}



	/**
	 * A value of 1 means a single ellipsized line, -1 means wrapping without a setMaxLines call,
	 * and any other value wraps up to that many lines with ellipsis turned off.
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
