package com.rentebex.mail.engine.activesync.reader;

import com.rentebex.mail.engine.activesync.wbxml.WbxmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads an ItemOperations Fetch reply for an attachment and streams its Data into a new file in
 * the given directory: OPAQUE bytes as they are, text decoded from base64.
 */
public class AttachmentReader {
    private final File dir;
    private final WbxmlParser parser = new WbxmlParser(false);
    private String fileName, fileType;
    private int fileSize, status;

    public AttachmentReader(String dir, InputStream in) {
        this.dir = new File(dir);
        parser.setInput(in, null);
    }

    /** False when the reply is not a well-formed document. */
    public boolean parse() throws IOException {
        try {
            for (int type = parser.nextToken(); type != XmlPullParser.END_DOCUMENT; type = parser.nextToken()) {
                // Only START_TAG events can match a name; every other event gives "".
                String name = type == XmlPullParser.START_TAG ? parser.getName() : "";
                if (name.equals("Status")) {
                    status = Integer.parseInt(parser.nextText().trim());
                } else if (name.equals("ContentType")) {
                    fileType = parser.nextText();
                } else if (name.equals("Data")) {
                    // File.createTempFile throws an IOException when the directory is missing, so
                    // the directory is created first.
                    dir.mkdirs();
                    File file = File.createTempFile("att", null, dir);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // True: STR_I text is base64-decoded, while OPAQUE bytes are written
                        // unchanged.
                        parser.nextText(out, true);
                    } finally {
                        out.close();
                    }
                    fileName = file.getPath();
                    // The int cast keeps exact sizes only up to Integer.MAX_VALUE bytes.
                    fileSize = (int) file.length();
                }
            }
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The path of the file the data was written to; null without data. */
    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public int getFileSize() {
        return fileSize;
    }

    /** The last ItemOperations status read (the fetch's own, when it has one). */
    public int getStatus() {
        return status;
    }
}
