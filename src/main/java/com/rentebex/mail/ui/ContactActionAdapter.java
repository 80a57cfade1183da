/*
 * Adapter for the detail screen's list, where each row shows one entry with sms, call and mail
 * buttons. getView inflates a new row or reuses one, fills the text and attaches fresh listeners
 * that carry the person and an action code. It then shows only the buttons that fit the entry's
 * type.
 */
package com.rentebex.mail.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentebex.mail.R;

import java.util.ArrayList;

class ContactActionAdapter extends ArrayAdapter<ContactInfo> {
  final GalDetailActivity activity;

  final Context context;

  /**
   * Layout used when inflating new rows; the same id goes to the superclass.
   */
  private int layoutResId;

  public ContactActionAdapter(final GalDetailActivity activity, final Context context, final int resId,
      final ArrayList<ContactInfo> items) {
    super(context, resId, items);

    this.activity = activity;
    this.context = context;

    layoutResId = resId;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final View v;
    if (convertView != null) {
      v = convertView;
    } else {
      final LayoutInflater vi = this.activity.getLayoutInflater();
      v = vi.inflate(layoutResId, parent, false);
      final ContactActionHolder holder = new ContactActionHolder(this);
      holder.smsButton = (ImageButton) v.findViewById(R.id.img_sms);
      holder.mailButton = (ImageButton) v.findViewById(R.id.img_mail);
      holder.callButton = (ImageButton) v.findViewById(R.id.img_call);
      holder.textView = (TextView) v.findViewById(R.id.text);
      v.setTag(holder);
    }

    // Works for both branches, because new rows store their holder before this read.
    final ContactActionHolder holder = (ContactActionHolder) v.getTag();

    final ContactInfo person = getItem(position);

    holder.textView.setText(person.name);
    // Listeners are replaced on every bind, since a recycled row still holds the previous person's
    // listeners; codes 0, 1 and 2 go to the sms, call and mail buttons.
    holder.smsButton.setOnClickListener(new ContactActionListener(this, person, 0));
    holder.callButton.setOnClickListener(new ContactActionListener(this, person, 1));
    holder.mailButton.setOnClickListener(new ContactActionListener(this, person, 2));

    // type 1: email entry, type 0: phone entry
    if (person.type == 1) {
      holder.smsButton.setVisibility(View.GONE);
      holder.mailButton.setVisibility(View.VISIBLE);
      holder.callButton.setVisibility(View.GONE);
    } else {
      if (person.type == 0) {
        holder.smsButton.setVisibility(View.VISIBLE);
        holder.callButton.setVisibility(View.VISIBLE);
        holder.mailButton.setVisibility(View.GONE);
      } else {
        holder.smsButton.setVisibility(View.GONE);
        holder.callButton.setVisibility(View.GONE);
        holder.mailButton.setVisibility(View.GONE);
      }
    }

    return v;
  }
}
