/*
 * Adapts a list of CategoryItem values into rows, each with a check box and a name, inflated from
 * the layout id given at construction. A new row gets a CategoryViewHolder stored as its view tag,
 * so a recycled row skips the findViewById lookups. Every call then copies the item's checked flag
 * and name into the holder's views, so a reused row never keeps a stale state.
 */
package com.rentebex.mail.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentebex.mail.R;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter {
    final FilterSelectDialog owner;
    private int layoutResId;


    public CategoryAdapter(FilterSelectDialog _owner, Context context, int layoutId, ArrayList values) {
        super(context, layoutId, values);
        owner = _owner;
        layoutResId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        View view = null;
        if(convertView == null) {
            // Inflates with the owning dialog's inflater and attachToRoot false, because the list
            // adds the row to itself.
            LayoutInflater inflater = owner.getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            viewHolder = new CategoryViewHolder(this);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.category_checked);
            viewHolder.nameView = (TextView) view.findViewById(R.id.category_name);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }

        viewHolder = (CategoryViewHolder) view.getTag();
        if(viewHolder != null) {
            CategoryItem categoryItem = (CategoryItem) getItem(position);
            if(categoryItem != null) {
                viewHolder.checkBox.setChecked(categoryItem.checked);
                viewHolder.nameView.setText(categoryItem.name);
            }
        }
        return view;
    }
}
