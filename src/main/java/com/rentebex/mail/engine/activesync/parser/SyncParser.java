package com.rentebex.mail.engine.activesync.parser;

import android.content.Context;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.wbxml.WbxmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a Sync reply to a Fetch of one item and streams its MIME body (Email MIMEData, or
 * AirSyncBase Body Data) into a temporary file of the cache directory. The getters keep the
 * names FetchBodiesTask calls: getWindowSize is the last status, getFilterType 1 when a body
 * file was written, getSyncKey its path, getStatus the MIME size, getCollectionCount the
 * truncated flag and getCollectionId the item's server id.
 */
public class SyncParser {
    private final WbxmlParser parser = new WbxmlParser(false);
    private final Context context;
    private String path, serverId;
    private int result, size, truncated;
    private boolean moreAvailable;

    public SyncParser(InputStream in, Context context) {
        this.context = context;
        parser.setInput(in, null);
    }

    /** False when the reply is not a well-formed document. */
    public boolean parse() throws IOException {
        try {
            // Depth of the open AirSyncBase Body, or 0 outside one. Data, Truncated and
            // EstimatedDataSize count only inside a Body, while the Email MIME tags count
            // anywhere.
            int bodyDepth = 0;
            for (int type = parser.nextToken(); type != XmlPullParser.END_DOCUMENT; type = parser.nextToken()) {
                // Checked before the START_TAG filter so that the Body's own END_TAG clears it.
                // The parser reports the same depth at a tag's END_TAG as at its START_TAG: a Body
                // opened at depth 5 also ends at depth 5.
                if (type == XmlPullParser.END_TAG && parser.getDepth() == bodyDepth) {
                    bodyDepth = 0;
                }
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Read before a Body START_TAG can set bodyDepth.
                boolean inBody = bodyDepth > 0;
                if (name.equals("Body") && Namespace.AIR_SYNC_BASE.getUri().equals(parser.getNamespace())) {
                    bodyDepth = parser.getDepth();
                } else if (name.equals("Status")) {
                    // Status appears at several levels; the last one read wins. A non-numeric
                    // value makes parse return false.
                    result = Integer.parseInt(parser.nextText().trim());
                } else if (name.equals("ServerId")) {
                    serverId = parser.nextText();
                } else if (name.equals("MoreAvailable")) {
                    // Only the tag's presence matters, so its content is never read.
                    moreAvailable = true;
                } else if (name.equals("MIMESize") || inBody && name.equals("EstimatedDataSize")) {
                    size = Integer.parseInt(parser.nextText().trim());
                } else if (name.equals("MIMETruncated") || inBody && name.equals("Truncated")) {
                    truncated = Integer.parseInt(parser.nextText().trim());
                } else if (name.equals("MIMEData") || inBody && name.equals("Data")) {
                    // Every body tag gets a new temp file, and path keeps only the last one.
                    File file = File.createTempFile("mime", null, context.getCacheDir());
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // False: text and OPAQUE bytes are written exactly as received, with no
                        // base64 decoding.
                        parser.nextText(out, false);
                    } finally {
                        out.close();
                    }
                    path = file.getPath();
                }
            }
            return true;
        } catch (XmlPullParserException e) {
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public String getSyncKey() {
        return path;
    }

    public int getStatus() {
        return size;
    }

    public int getCollectionCount() {
        return truncated;
    }

    public boolean isMoreAvailable() {
        return moreAvailable;
    }

    public int getWindowSize() {
        return result;
    }

    public String getCollectionId() {
        return serverId;
    }

    public int getFilterType() {
        return path != null ? 1 : 0;
    }
}
