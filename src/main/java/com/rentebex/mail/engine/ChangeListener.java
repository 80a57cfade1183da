/*
 * Single-method callback given a folder id, an item Uri and untyped data.
 */
package com.rentebex.mail.engine;

import android.net.Uri;

public interface ChangeListener
{
	public void onItemChanged(String folderId, Uri itemUri, Object data);
}
