/*
 * Caches a row's child views and is stored as the row's tag so lookups happen once per inflated
 * row.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class FolderViewHolder {
  ImageView expandIcon;
  TextView nameView;
  ImageView folderIcon;
  View extraView;
}
