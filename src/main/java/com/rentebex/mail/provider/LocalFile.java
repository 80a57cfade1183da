/*
 * Holds the content URI at the root of the localfile provider.
 */
package com.rentebex.mail.provider;

import android.net.Uri;

public class LocalFile {
    public static final Uri localFiles = Uri.parse("content://com.rentebex.mail.providers.localfile");
}
