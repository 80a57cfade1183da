package com.rentebex.mail.ui.common;

import android.database.CharArrayBuffer;

/**
 * A reusable text buffer, starting at 64 characters, with a folder row id (-1 for all folders).
 */
public final class TextBufferState {
    public CharArrayBuffer charBuffer = new CharArrayBuffer(64);
    public long folderId;
}
