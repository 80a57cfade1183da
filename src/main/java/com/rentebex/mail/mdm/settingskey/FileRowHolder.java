/*
 * Caches a list row's text view so that recycled rows skip findViewById.
 */
package com.rentebex.mail.mdm.settingskey;

import android.widget.TextView;

public class FileRowHolder {
	public TextView text;
}
