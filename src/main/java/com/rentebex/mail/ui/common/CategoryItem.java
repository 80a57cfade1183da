/*
 * One category in the filter dialog: its name, its id and whether it is checked.
 */
package com.rentebex.mail.ui.common;

public class CategoryItem {
    final FilterSelectDialog owner;
    public String name;
    public long categoryId;
    public boolean checked;

    public CategoryItem(FilterSelectDialog _owner) {
        owner = _owner;
    }
}
