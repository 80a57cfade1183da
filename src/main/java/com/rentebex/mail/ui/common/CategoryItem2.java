package com.rentebex.mail.ui.common;

/**
 * Entry for list categories with color indicator in CategorySetting
 */
public class CategoryItem2 {
    public long id;
    public String name;
    public int color;
    public boolean selected;
    
    /**
     * Owning dialog, held for the lifetime of the entry.
     */
    final CategorySettingDialog dialog;
    
    public CategoryItem2(CategorySettingDialog categorySettingDialog) {
   	 this.dialog = categorySettingDialog;   	 
    }    
}
