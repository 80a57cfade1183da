/*
 * Caches the views of one download-manager list row so the adapter looks them up once, at
 * inflation, and then reuses them through the row's tag.
 */
package com.rentebex.mail.ui.mail;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class DownloadGroupHolder {
	   public ImageView statusIcon;
       public ProgressBar progressBar;
       public TextView displayName;
       public TextView statusText;
       public RelativeLayout expandArea;
       public ImageView expandIcon;
       public ImageView expandBackground;
   }
