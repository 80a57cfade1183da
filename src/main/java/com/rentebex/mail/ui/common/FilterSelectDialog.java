/*
 * Lets the user pick a list filter from a spinner and a set of categories for one kind of list,
 * chosen by filterType. The constructor loads the filter labels for that type. initViews then
 * fills the category list from the category provider, checking each entry whose id appears in the
 * comma-separated selectedIds string, and shows the spinner only when labels exist. Select
 * rebuilds the id string from the checked entries and passes it with selectedFilter to the
 * ChangeListener, Cancel calls onChanged, and every click ends with dismiss().
 */
package com.rentebex.mail.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.provider.FolderHelper;

import java.util.ArrayList;

/**
 * This dialog is used to choose filters (ALL, UNREAD, ...) & categories to apply to messages & tasks
 * in Inbox, Tasks, ...
 */
public class FilterSelectDialog extends Dialog implements View.OnClickListener {
    private static final String[] CATEGORY_COLUMNS = new String[] {
        "_id", 
        "category_name",
        "category_color"
    };
    
    private Context context;
    private Button selectButton;
    private Button cancelButton;
    private LinearLayout showLayout;
    private Spinner  filterSpinner;
    private LinearLayout listLayout;
    private ListView categoryListView;
    private TextView emptyView;
    
    private int filterType;
    /**
     * Comma-separated category ids such as "3,7"; rebuilt from the checked entries when Select is
     * pressed.
     */
    private String selectedIds;    
    private String[] filterNames;
    /**
     * Index into filterNames, used as the spinner's starting position and reported to
     * onItemChanged.
     */
    int selectedFilter;
    CategoryAdapter categoryAdapter;
    ArrayList categories;

    private ChangeListener listener;
    
    
    /**
     * Constructor
     * 
     * @param context Hosting context
     * @param filterType Type of list the filter applies to
     * @param categories Comma-separated ids of the selected categories
     * @param selectedFilter Current filter selection
     */
    public FilterSelectDialog(Context context, int filterType,
            String categories, int selectedFilter) {
        super(context);
        
        setTitle(R.string.filter);

        setContentView(R.layout.filter_select_dialog);

        this.context = context;
        this.filterType = filterType;
        this.selectedIds = categories;
        this.selectedFilter = selectedFilter;

        loadFilterNames();
        initViews();
    }

    public static void prepare(Context context) {
        //Do nothing
    }

    
    @Override
    public void onClick(View v) {
        if (v.equals(selectButton)) {
            // Ids are rebuilt before saving and reporting, so the listener receives the checked
            // state at the moment of the click, or null when nothing is checked or the list is
            // hidden.
            selectedIds = buildSelectedIds();
            saveSelection();
            if (listener != null) {
                listener.onItemChanged(selectedFilter, selectedIds);
            }
        } else if (v.equals(cancelButton)) {
            if (listener != null) {
                listener.onChanged();
            }
        }
        
        dismiss();
    }

    
    /*
     * Public methods
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        showLayout = (LinearLayout) findViewById(R.id.category_show_layout);
        listLayout = (LinearLayout) findViewById(R.id.category_list_layout);
        filterSpinner = (Spinner) findViewById(R.id.category_spinner);
        categoryListView = (ListView) findViewById(R.id.category_list);
        emptyView = (TextView) findViewById(R.id.category_list_empty); 
        selectButton = (Button) findViewById(R.id.select);
        cancelButton = (Button) findViewById(R.id.cancel);
        
        selectButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        
        // When the list is hidden, categories stays null and buildSelectedIds returns null, so
        // Select reports no categories even if ids were passed in.
        if (filterType == 0 && !FolderHelper.isEngineVersionSupported(context)) {
            //Hide the category list if the server does not support categories.
            listLayout.setVisibility(View.GONE);
        } else {
            loadCategories();
            categoryAdapter = new CategoryAdapter(this, context, R.layout.filter_select_dialog_list_item, categories);
            categoryListView.setAdapter(categoryAdapter);
            categoryListView.setOnItemClickListener(new CategoryToggleListener(FilterSelectDialog.this));
            
            if (categoryAdapter.getCount() > 0) {
                categoryListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
                categoryListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        
        // Types 1, 2 and 4 leave filterNames null, so their dialogs show only the category part.
        if (filterNames != null && filterNames.length > 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                    android.R.layout.simple_spinner_item, filterNames);
            adapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            filterSpinner.setAdapter(adapter);
            // selectedFilter must be a valid position in filterNames, e.g. 0 to 2 for type 0.
            filterSpinner.setSelection(selectedFilter);
            filterSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(FilterSelectDialog.this));
            showLayout.setVisibility(View.VISIBLE);
        } else {
            showLayout.setVisibility(View.GONE);
        }
    }
    
    private void loadCategories() {
        if (categories == null) {
            categories = new ArrayList();
        }

        Cursor c = context.getContentResolver().query(CategoryInfo.CONTENT_URI,
                CATEGORY_COLUMNS, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    categories.clear();
                    do {
                        // Every category row becomes an entry; checked reflects whether its id is
                        // among the ids passed to the constructor.
                        CategoryItem item = new CategoryItem(this);
                        item.categoryId = c.getLong(c.getColumnIndexOrThrow("_id"));
                        item.name = c.getString(c.getColumnIndexOrThrow("category_name"));
                        item.checked = isSelected(item.categoryId);
                        categories.add(item);
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        }
    }
    
    private boolean isSelected(long categoryId) {
        boolean ret = false;
        
        if (categoryId > 0) {
            // Expects plain decimal ids separated by commas with no spaces, because each token
            // goes straight to Long.parseLong; "3,7" checks ids 3 and 7, and ids of zero or below
            // never match.
            if (!TextUtils.isEmpty(selectedIds)) {
                String[] tmp = selectedIds.split(",");
                for (int i = 0; i < tmp.length; i++) {
                    if (categoryId == Long.parseLong(tmp[i])) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        
        return ret;
    }
    
    private String buildSelectedIds() {
        String ret = null;
        
        if (categories != null) {
            StringBuilder tmp = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                CategoryItem item = (CategoryItem) categories.get(i);
                if(item.checked) {
                    // The comma goes before every id except the first, so checked ids 3 and 7 give
                    // "3,7" with no trailing separator.
                    if (tmp.length() > 0) {
                        tmp.append(",");
                    }
                    tmp.append(item.categoryId);
                }
            }
            if (tmp.length() > 0) {
                ret = tmp.toString();
            }
        }
        
        return ret;
    }
    
    private void loadFilterNames() {
        PreferenceManager.getDefaultSharedPreferences(context);
        // Type 0 offers three filters, type 3 reads them from a string-array resource and type 5
        // offers two; unknown types also clear selectedIds.
        switch (filterType) {
            case 0:
                filterNames = new String[] {context.getString(R.string.all_item), context.getString(R.string.unread), 
                        context.getString(R.string.message_view_attachments)};
                break;
            case 1:
            case 2:
            case 4:
                break;
            case 3:
                filterNames = context.getResources().getStringArray(R.array.task_filters);
                break;
            case 5:
                filterNames = new String[] {context.getString(R.string.all_item), context.getString(R.string.unread)};
                break;
            default:
                selectedIds = null;
                break;
        }
    }
    
    private void saveSelection() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        
        // Types 0 to 5 commit the editor; any other type clears selectedIds, so the listener then
        // receives null ids.
        switch (filterType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                editor.commit();
                break;
            default:
                selectedIds = null;
                break;
        }
    }
}
