/*
 * Adapter over the activity's phone numbers. It binds each number string to a row with the number
 * text and two image buttons for SMS and call. New rows are inflated from the given layout with
 * their views cached in a ContactsGridViewHolder tag. The buttons show only when
 * UiUtils.hasTelephony is true and are otherwise GONE. An empty number list falls back to
 * ArrayAdapter's default view.
 */
package com.rentebex.mail.ui.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;

import java.util.ArrayList;

class SenderSearchAdapter extends ArrayAdapter
{

	final ContactsSenderSearchActivity activity;
	private int layoutResId;

	public SenderSearchAdapter(ContactsSenderSearchActivity owner, Context context, int layoutResId)
	{
		// The item count comes from the list passed here, while getView reads getPhoneNumbers
		// again, so both must hold the same contents for positions to match.
		super(context, layoutResId, owner.getPhoneNumbers());
		activity = owner;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		View row;
		ArrayList numbers = activity.getPhoneNumbers();
		// A null list throws here, so getPhoneNumbers must return a list, even an empty one.
		if(numbers.size() <= 0)
		{
			row = super.getView(position, view, parent);
		} else
		{
			if(view != null)
			{
				row = view;
			} else
			{
				row = activity.getLayoutInflater().inflate(layoutResId, parent, false);
				ContactsGridViewHolder holder = new ContactsGridViewHolder(this);
				holder.photoView = (ImageButton)row.findViewById(R.id.SenderSearch_Sms);
				// photoView holds the SMS button and badgeView the call button, whatever the field
				// names suggest.
				holder.badgeView = (ImageButton)row.findViewById(R.id.SenderSearch_Call);
				holder.labelView = (TextView)row.findViewById(R.id.SenderSearch_Number_Item);
				row.setTag(holder);
			}
			((ContactsGridViewHolder)row.getTag()).labelView.setText((CharSequence)numbers.get(position));
			// The listeners are replaced on every bind, so a recycled row acts on its current
			// position. The last argument 1 selects SMS and 0 selects call.
			if(UiUtils.hasTelephony(activity))
			{
				((ContactsGridViewHolder)row.getTag()).photoView.setOnClickListener(new SenderItemClickListener(activity, position, 1));
				((ContactsGridViewHolder)row.getTag()).badgeView.setOnClickListener(new SenderItemClickListener(activity, position, 0));
				((ContactsGridViewHolder)row.getTag()).photoView.setVisibility(View.VISIBLE);
				((ContactsGridViewHolder)row.getTag()).badgeView.setVisibility(View.VISIBLE);
			} else
			{
				((ContactsGridViewHolder)row.getTag()).photoView.setVisibility(View.GONE);
				((ContactsGridViewHolder)row.getTag()).badgeView.setVisibility(View.GONE);
			}
		}
		// Recycled rows keep their tag, so the holder created on first inflation serves every
		// later bind.
		return row;
	}
}
