package com.rentebex.mail.engine.activesync.wbxml;

import com.rentebex.mail.engine.activesync.ConversionException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes a WBXML document straight to a file, tag by tag. A tag id is code page * 64 + token
 * (1349 is ComposeMail SendMail). File content is streamed as OPAQUE. I/O errors are thrown as
 * ConversionException.
 */
public class WbxmlWriter {
    private final OutputStream out;
    /**
     * Starts at page 0, like a reader, so page 0 tags need no SWITCH_PAGE.
     */
    private int page;

    public WbxmlWriter(File file) {
        try {
            out = new BufferedOutputStream(new FileOutputStream(file));
            // Header: WBXML 1.3, public id 1, charset 0x6A (106, UTF-8), and string table length
            // 0.
            out.write(new byte[] { 0x03, 0x01, 0x6A, 0x00 });
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    /** Opens a tag with content. */
    public WbxmlWriter startTag(int id) {
        return tag(id, 0x40);
    }

    /** A tag with its text; nothing when text is null. */
    public WbxmlWriter textTag(int id, String text) {
        // Null writes nothing, but "" writes the tag with an empty STR_I.
        if (text == null) {
            return this;
        }
        try {
            tag(id, 0x40);
            out.write(0x03);
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.write(0x00);
            return endTag();
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    public WbxmlWriter emptyTag(int id) {
        return tag(id, 0);
    }

    /** A tag with the file's bytes as OPAQUE. */
    public WbxmlWriter fileTag(int id, File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                tag(id, 0x40);
                out.write(0xC3);
                // The length is written before the copy, so the file must not change until the
                // copy ends.
                ActiveSyncCodePages.writeInt(out, file.length());
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return endTag();
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    /** Closes the innermost open tag. */
    public WbxmlWriter endTag() {
        try {
            out.write(0x01);
            return this;
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    public void finish() {
        try {
            // Buffered bytes reach the file only here, so finish must be called.
            out.close();
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    public WbxmlWriter open(int id) {
        return startTag(id);
    }

    public WbxmlWriter add(int id, String text) {
        return textTag(id, text);
    }

    public WbxmlWriter addEmpty(int id) {
        return emptyTag(id);
    }

    public WbxmlWriter addFile(int id, File file) {
        return fileTag(id, file);
    }

    public WbxmlWriter end() {
        return endTag();
    }

    public void close() {
        finish();
    }

    private WbxmlWriter tag(int id, int content) {
        try {
            // SWITCH_PAGE is written only when the page changes. For example, 1349 >> 6 = 21, and
            // 1349 & 0x3F = 5.
            if (id >> 6 != page) {
                out.write(0x00);
                out.write(page = id >> 6);
            }
            // The 0x40 content bit says the tag has content and needs an END.
            out.write(id & 0x3F | content);
            return this;
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }
}
