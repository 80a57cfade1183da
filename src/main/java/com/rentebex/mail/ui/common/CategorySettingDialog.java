/*
 * Shows the categories from the category provider and lets the user view or change which of them
 * are attached to one item, whose provider URI is picked by mode in loadSelection and
 * saveCategories. The constructor first reads the item's current category ids, then builds the
 * list and marks those ids as selected. In multi-select mode every category is listed with a check
 * box, and Select writes the selected names back to the item before reporting their ids as tags.
 * Otherwise only the categories already attached are listed and OK just calls onOk. Every button
 * click ends with dismiss().
 */
package com.rentebex.mail.ui.common;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.MailMessageQueries;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.provider.EasTasks;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.ui.UiUtils;

import java.util.ArrayList;

/**
 * This dialog is used to choose categories to apply to messages, task, calendar entries, ...
 */
public class CategorySettingDialog extends Dialog implements View.OnClickListener {
    /**
     * Projection for the category table; loadCategories reads these columns back by name.
     */
    private static final String[] CATEGORY_COLUMNS = new String[] {
        "_id", 
        "category_name",
        "category_color"
    };
    
    private Context context;
    private Button okButton;
    private Button selectButton;
    private Button cancelButton;
    private LinearLayout listLayout;
    private ListView categoryListView;
    private TextView emptyView;
    
    private int mode;
    private long itemId;
    /**
     * Ids of the categories attached to the item, held as Long objects; null when nothing was
     * loaded or the mode is unknown.
     */
    private ArrayList selectedIds;    
    /**
     * categories holds CategoryItem2 entries and backs adapter; both stay null when initViews
     * hides the list, and CategoryAdapter2 reads multiSelect through this dialog.
     */
    CategoryAdapter2 adapter;
    ArrayList categories;
    boolean multiSelect;

    private CategorySelectionListener listener;

    
    public CategorySettingDialog(Context context, int mode, long itemId,
            String categoryNames, boolean multiSelect) {
        super(context);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.category_setting_dialog);

        this.context = context;
        this.mode = mode;
        this.itemId = itemId;
        this.multiSelect = multiSelect;

        if (this.multiSelect) {
            TextView tv = (TextView) findViewById(R.id.category_dialog_title);
            tv.setText(R.string.category_selection_title);
        }

        // Selection must load before initViews, because loadCategories consults selectedIds
        // through isSelected to set each entry's flag and, in single-select mode, to decide which
        // entries appear at all.
        loadSelection(categoryNames);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            if (listener != null) {
                listener.onOk();
            }
        } else if (v.equals(selectButton)) {
            // Saving comes before the callback so the listener sees the item already updated; the
            // result is the tag string from buildCategoryIdTags, e.g. "<3><7>", or null outside
            // multi-select mode or when nothing is selected.
            saveCategories();
            if (listener != null) {
                String result = multiSelect ? buildCategoryIdTags() : null;
                listener.onSelect(result);
            }
        } else if (v.equals(cancelButton)) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        
        dismiss();
    }

    
    /*
     * Public methods
     */
    public void setListener(CategorySelectionListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        listLayout = (LinearLayout) findViewById(R.id.category_list_layout);
        categoryListView = (ListView) findViewById(R.id.category_list);
        emptyView = (TextView) findViewById(R.id.category_list_empty); 
        okButton = (Button) findViewById(R.id.ok);
        selectButton = (Button) findViewById(R.id.select);
        cancelButton = (Button) findViewById(R.id.cancel);
        
        okButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        //Setup button state and visibility
        if (multiSelect) {
            okButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
        
        // With mode 1 and an unsupported engine version, adapter and categories stay null, so
        // buildCategoryNames and buildCategoryIdTags both return null.
        if (mode == 1 && !FolderHelper.isEngineVersionSupported(context)) {
            //Hide the category list if the server does not support categories and we're working with messages.
            listLayout.setVisibility(View.GONE);
        } else {
            loadCategories();
            adapter = new CategoryAdapter2(this, context, R.layout.category_setting_dialog_list_item, categories);
            categoryListView.setAdapter(adapter);
            categoryListView.setOnItemClickListener(new EntryToggleListener(CategorySettingDialog.this));

            // An empty provider result, or a single-select item with no categories attached,
            // replaces the list with the empty-state text.
            if (adapter.getCount() > 0) {
                categoryListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                categoryListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void loadCategories() {
        if (categories == null) {
            categories = new ArrayList();
        }

        Cursor c = this.context.getContentResolver().query(CategoryInfo.CONTENT_URI,
                CATEGORY_COLUMNS, null, null, null);
        if (c != null) {
            try {
                // The list is cleared only when the cursor has rows, so a query that returns
                // nothing leaves any earlier entries in place.
                if (c.moveToFirst()) {
                    categories.clear();
                    do {
                        long categoryId = c.getLong(c.getColumnIndexOrThrow("_id"));
                        boolean selected = isSelected(categoryId);
                        // Multi-select lists every category; single-select lists only those
                        // already attached, and since the OK path writes nothing back, any change
                        // made there is not stored.
                        if (multiSelect || selected) {
                            CategoryItem2 item = new CategoryItem2(this);
                            item.id = categoryId;
                            item.name = c.getString(c.getColumnIndexOrThrow("category_name"));
                            item.color = c.getInt(c.getColumnIndexOrThrow("category_color"));
                            item.selected = selected;
                            categories.add(item);
                        }
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }
    
    private boolean isSelected(long categoryId) {
        boolean ret = false;
        
        // Ids of zero or below never count as selected; the lookup is a linear scan that unboxes
        // each stored Long for the comparison.
        if (categoryId > 0) {
            if (selectedIds != null && selectedIds.size() > 0) {
                for (int i = 0; i < selectedIds.size(); i++) {
                    if (categoryId == (Long) selectedIds.get(i)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        
        return ret;
    }
    
    /**
     * Puts a newline after each selected name, e.g. Red and Blue selected gives "Red\nBlue\n";
     * returns null when none is selected, and saveCategories stores that null as the categories
     * value.
     */
    private String buildCategoryNames() {
        String ret = null;
        
        if (categories != null) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                CategoryItem2 item = (CategoryItem2) categories.get(i);
                if(item.selected) {
                    tmp.append(item.name);
                    tmp.append("\n");
                }
            }
            if (tmp.length() > 0) {
                ret = tmp.toString();
            }
        }
        
        return ret;
    }
    
    /**
     * Wraps each selected id in angle brackets with no separators, e.g. ids 3 and 7 give "<3><7>";
     * returns null when none is selected.
     */
    private String buildCategoryIdTags() {
        String ret = null;
        
        if (categories != null) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                CategoryItem2 item = (CategoryItem2) categories.get(i);
                if(item.selected) {
                    tmp.append("<" + item.id + ">");
                }
            }
            if (tmp.length() > 0) {
                ret = tmp.toString();
            }
        }
        
        return ret;
    }
    
    private void loadSelection(String categoryNames) {
        Uri uri = null;
        
        // Modes 1 to 5 read the stored index from the item's row; mode 0 takes the ids directly
        // from the argument, which the other modes ignore.
        switch (mode) {
            case 1:
                uri = ContentUris.withAppendedId(
                        MailMessageQueries.contentUri, itemId);
                break;
            case 2:
                uri = ContentUris.withAppendedId(EasContacts.contacts, itemId);
                break;
            case 3:
                uri = ContentUris.withAppendedId(EasCalendars.calendars, itemId);
                break;
            case 4:
                uri = ContentUris.withAppendedId(EasTasks.tasks, itemId);
                break;
            case 5:
                uri = ContentUris.withAppendedId(EasNotes.notes, itemId);
                break;
            case 0:
                //Parse the ids passed in
                selectedIds = UiUtils.parseCategoryIds(categoryNames);
                uri = null;
                break;
            default:
                uri = null;
                selectedIds = null;
        }
        
        if (uri != null) {
            Cursor c = context.getContentResolver().query(uri,
                    new String[] {"categories_index"}, null, null, null);
            if (c != null) {
                try {
                    // An empty cursor leaves selectedIds null, so no category starts selected.
                    if (c.moveToFirst()) {
                       selectedIds = UiUtils.parseCategoryIds(c.getString(0));
                    }
                } finally {
                    c.close();
                }
            }
        }
    }
    
    private void saveCategories() {
        Uri uri = null;
        
        // Mode 0 and unknown modes have no row to update, so they clear selectedIds and write
        // nothing.
        switch (mode) {
            case 1:
                uri = ContentUris.withAppendedId(
                        MailMessageQueries.contentUri, itemId);
                break;
            case 2:
                uri = ContentUris.withAppendedId(EasContacts.contacts, itemId);
                break;
            case 3:
                uri = ContentUris.withAppendedId(EasCalendars.calendars, itemId);
                break;
            case 4:
                uri = ContentUris.withAppendedId(EasTasks.tasks, itemId);
                break;
            case 5:
                uri = ContentUris.withAppendedId(EasNotes.notes, itemId);
                break;
            default:
                selectedIds = null;
                return;
        }

        ContentValues cv = new ContentValues();
        // Names, not ids, go into the categories column; only message rows (mode 1) are also
        // flagged with sync_dirty = 1.
        cv.put("categories", buildCategoryNames());
        if (mode == 1) {
            cv.put("sync_dirty", Integer.valueOf(1));
        }

        context.getContentResolver().update(uri, cv, null, null);
    }
}
