package com.rentebex.mail.engine.activesync.reader;

import android.content.Context;

import com.rentebex.mail.engine.activesync.wbxml.WbxmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an ItemOperations Fetch reply and streams the item's body Data (MIME) into the named file
 * of the cache directory.
 */
public class TextReader {
    private final File file;
    private final WbxmlParser parser = new WbxmlParser(false);
    private String text;
    private int count;

    public TextReader(Context context, String path, InputStream in) {
        // The path is relative to the cache directory. Each parse overwrites the same file.
        file = new File(context.getCacheDir(), path);
        parser.setInput(in, null);
    }

    /** False when the reply is not a well-formed document. */
    public boolean parse() throws IOException {
        try {
            for (int type = parser.nextToken(); type != XmlPullParser.END_DOCUMENT; type = parser.nextToken()) {
                String name = type == XmlPullParser.START_TAG ? parser.getName() : "";
                if (name.equals("Status")) {
                    count = Integer.parseInt(parser.nextText().trim());
                } else if (name.equals("Data") || name.equals("MIMEData")) {
                    // Opening truncates the file, so when there are several Data or MIMEData tags,
                    // only the last one's bytes remain.
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // False: bytes are written as received, with no base64 decoding.
                        parser.nextText(out, false);
                    } finally {
                        out.close();
                    }
                    text = file.getPath();
                }
            }
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The path of the file the body was written to; null without a body. */
    public String getText() {
        return text;
    }

    /** The last status read (the fetch's own, when it has one). */
    public int getCount() {
        return count;
    }
}
