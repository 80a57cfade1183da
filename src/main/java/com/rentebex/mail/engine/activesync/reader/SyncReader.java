package com.rentebex.mail.engine.activesync.reader;

import android.content.Context;

import java.io.InputStream;

/**
 * Reads a Sync reply to a Fetch the same way: the fetched item's MIME body goes into the named
 * file of the cache directory, getText gives its path and getCount the last status.
 */
public class SyncReader extends TextReader {

    public SyncReader(Context context, String path, InputStream in) {
        // Inherits all of TextReader's parsing. The path names a file inside the cache directory.
        super(context, path, in);
    }
}
