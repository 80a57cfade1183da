package com.rentebex.mail.ui.common;

import android.database.CharArrayBuffer;

/**
 * A reusable text buffer, starting at 64 characters, with a timestamp.
 */
public final class TextBufferState {
    public CharArrayBuffer charBuffer = new CharArrayBuffer(64);
    public long timestamp;
}
