/*
 * Binds each category row of the category setting dialog. A row layout is inflated through the
 * dialog's inflater only when no recycled view is offered, and its child views are cached in a
 * ColorCategoryViewHolder stored as the view tag. Every call then fills the name, color swatch and
 * check box from the CategoryItem2 at that position, and the check box is shown only when the
 * owning dialog is in multi-select mode.
 */
package com.rentebex.mail.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentebex.mail.R;

import java.util.ArrayList;

/**
 * Adapter for list categories with color indicator in CategorySetting
 */
public class CategoryAdapter2 extends ArrayAdapter {
	private int itemLayoutRes;

	final CategorySettingDialog dialog;
	
    public CategoryAdapter2(CategorySettingDialog categorySettingDialog, Context context, int itemResourceId, ArrayList items) {
        super(context, itemResourceId, items);
        
        this.dialog = categorySettingDialog;
        this.itemLayoutRes = itemResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows already carry their holder, so findViewById runs only for freshly inflated
        // rows.
        View itemView = convertView;
        if (itemView == null) {
            itemView = dialog.getLayoutInflater().inflate(itemLayoutRes, parent, false);
            ColorCategoryViewHolder tag = new ColorCategoryViewHolder(this);
            tag.checkBox = (CheckBox) itemView.findViewById(R.id.category_checked);
            tag.nameView = (TextView) itemView.findViewById(R.id.category_name);
            tag.colorView = (CategoryColorView) itemView.findViewById(R.id.category_color);
            itemView.setTag(tag);
        }

        ColorCategoryViewHolder viewHolder = (ColorCategoryViewHolder) itemView.getTag();
        if (viewHolder != null) {
        	CategoryItem2 item = (CategoryItem2) getItem(position);
            if (item != null) {
            	viewHolder.nameView.setText(item.name);
            	viewHolder.colorView.setColor(item.color);
            	// In single-select mode the box is set to GONE rather than just unchecked, so the
            	// row reserves no space for it.
            	if (dialog.multiSelect) {
            		viewHolder.checkBox.setVisibility(View.VISIBLE);
                	viewHolder.checkBox.setChecked(item.selected);
            	} else {
            		viewHolder.checkBox.setVisibility(View.GONE);
            	}
            }
        }

        return itemView;
    }
}
