/*
 * Base for requests whose body is a file sent as message/rfc822, with content type, no-cache and
 * close-connection headers always set. The file text is read into the inherited body only when
 * getBody asks for it.
 */
package com.rentebex.mail.engine.request;

import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.entity.FileEntity;

abstract class FileBodyRequest extends ActiveSyncRequest {
    protected static final Log LOG = LogFactory.getLog(FileBodyRequest.class);
    private final File bodyFile;

    public FileBodyRequest(ActiveSyncConnection connection, File file) {
        super(connection);
        bodyFile = file;
        // With a null file no entity is attached, yet the headers below are still set.
        if (file != null) {
            setEntity(new FileEntity(file, "message/rfc822"));
        }
        setHeader("Content-Type", "message/rfc822");
        setHeader("Cache-Control", "no-cache");
        setHeader("Connection", "Close");
    }

    @Override
    public String getBody() {
        FileInputStream instream = null;
        // The file is read at most once while reads succeed; after a missing file or a read error,
        // body stays null and the next call tries again. IOUtils.toString without a charset
        // decodes with the platform default.
        if (body == null && bodyFile != null) {
            try {
                instream = new FileInputStream(bodyFile);
                body = IOUtils.toString(instream);
            } catch (OutOfMemoryError e) {
                // the file is too large to keep in memory as text
                body = "request body is too large...";
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (instream != null) {
                    try {
                        instream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return body;
    }
}
