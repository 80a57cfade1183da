package com.rentebex.mail.ui.common;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one folder row: folder icon, name and the marker of the current folder.
 */
public class FolderRowHolder {
    public ImageView folderIcon;
    public ImageView syncIcon;
    public TextView folderText;
}
