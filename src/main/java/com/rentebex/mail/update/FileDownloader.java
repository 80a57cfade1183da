/*
 * Downloads one file into app-private storage on a worker thread and reports back through the
 * manager's handler. run first sends a HEAD request to learn the Content-Length, then streams a
 * GET into the file in 32 KiB chunks and checks the byte count against that length. Results go out
 * as DOWNLOAD_DONE, DOWNLOAD_ERROR or DOWNLOAD_PROGRESS messages, with progress as a step from 0
 * to 20 posted only when the step changes. bytesReceived and lastProgress are never reset, so
 * progress is cumulative over the instance's lifetime.
 */
package com.rentebex.mail.update;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.rentebex.mail.update.http.HttpClientHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;

class FileDownloader implements Runnable {
    final DownloadManager manager;

    private String url;

    private String fileName;

    private HttpGet request;

    byte[] buffer;

    private long bytesReceived;

    private long expectedLength;

    private int lastProgress;

    public FileDownloader(DownloadManager manager, String title,
            String fileURL, String fileName) {
        this.manager = manager;
        this.buffer = new byte[32 * 1024];
        this.url = fileURL;
        this.fileName = fileName;

    }

    @Override
    public void run() {
        // Any failure, including an interrupt or a size mismatch, becomes a DOWNLOAD_ERROR
        // carrying the exception text and stack trace; DOWNLOAD_DONE carries the file name.
        try {
            download(url, fileName);
            notifyDone();
        } catch (Exception e) {
            notifyError(e.toString() + "\n" + Log.getStackTraceString(e));
        }
    }

    private void download(String url, String outFileName) throws UpdateException,
            IOException {
        expectedLength = fetchContentLength(url);
        // A missing Content-Length header gives -1 and stops here before any file is opened, so a
        // download of unknown length is never attempted.
        if (expectedLength == -1) {
            throw new UpdateException(manager, "size error");
        }
        downloadToFile(url, outFileName);
    }

    private void notifyDone() {
        manager.handler.sendMessage(Message.obtain(manager.handler,
                DownloadHandler.DOWNLOAD_DONE, fileName));
    }

    private void notifyError(String msg) {
        manager.handler.sendMessage(Message.obtain(manager.handler,
                DownloadHandler.DOWNLOAD_ERROR, msg));
    }

    private void notifyProgress(int progress) {
        manager.handler.sendMessage(Message.obtain(manager.handler,
                DownloadHandler.DOWNLOAD_PROGRESS, progress, 0));
    }

    private void updateDigest(MessageDigest digest, int len) {
        // MessageDigest.update(byte[]) consumes the whole array, so a short read is first copied
        // into an array of exactly len bytes.
        if (len == buffer.length) {
            digest.update(buffer);
        } else {
            byte[] b = new byte[len];
            System.arraycopy(buffer, 0, b, 0, len);
            digest.update(b);
        }
    }

    private long fetchContentLength(String url) throws IOException {
        HttpResponse response = HttpClientHelper.execute(new HttpHead(url));

        StatusLine status = response.getStatusLine();

        // Any status other than 200 throws IOException, which run reports as an error.
        if (status.getStatusCode() != 200) {
            throw new IOException("Unexpected Http status code " + status.getStatusCode());
        }

        Header[] contentLengthHeaders = response.getHeaders("Content-Length");
        // A non-numeric header value throws NumberFormatException, which run also reports as an
        // error.
        return contentLengthHeaders.length > 0
             ? Long.parseLong(contentLengthHeaders[0].getValue())
             : -1;
    }

    private InputStream openStream(String url, long startOffset,
            long expectedLength) throws IOException {
        this.request = new HttpGet(url);

        int requiredStatusCode;
        // To resume at startOffset, asks for the rest of the file, e.g. offset 1000 with length
        // 5000 gives "bytes=1000-4999", and expects 206 Partial Content.
        if (startOffset > 0) {
            String range = "bytes=" + startOffset + "-";
            if (expectedLength >= 0) {
                range += (expectedLength - 1);
            }
            Log.i(DownloadManager.TAG, "requesting byte range " + range);
            request.addHeader("Range", range);
            requiredStatusCode = 206;
        } else {
            requiredStatusCode = 200;
        }

        HttpResponse response = HttpClientHelper.execute(request);

        StatusLine status = response.getStatusLine();
        int statusCode = status.getStatusCode();
        if (statusCode != requiredStatusCode) {
            // A server that ignores Range and answers 200 sends the whole body, so the first
            // startOffset bytes are skipped from the stream below.
            if (statusCode == 200 && requiredStatusCode == 206) {
                // The whole file is sent, so the start offset has to be skipped
                Log.i(DownloadManager.TAG, "Byte range request ignored");
            } else {
                throw new IOException("Unexpected Http status code " + statusCode +
                        " expected " + requiredStatusCode);
            }
        } else {
            // A matching status means the body already starts at the right place, so nothing is
            // skipped.
            startOffset = 0;
        }
        InputStream inputStream = response.getEntity().getContent();
        if (startOffset > 0) {
            inputStream.skip(startOffset);
        }
        return inputStream;
    }

    /**
     * Download to a file
     */
    private void downloadToFile(String url, String outFileName)
            throws UpdateException, IOException {
        // openOutput uses MODE_PRIVATE, so an existing file of the same name is replaced rather
        // than extended.
        FileOutputStream outputStream = openOutput(outFileName, false);
        try {
            // This path always starts at offset 0 and computes no digest.
            transfer(url, outputStream, 0, expectedLength, null);
        } finally {
            outputStream.close();
        }
    }

    private void transfer(String url, FileOutputStream outputStream,
            long startOffset, long expectedLength, MessageDigest digest)
            throws IOException, UpdateException {
        // A negative expectedLength means unknown length, which drops the range end and the final
        // size check.
        boolean knownLength = expectedLength >= 0;
        if (startOffset < 0) {
            throw new IllegalArgumentException("Negative startOffset:" +
                    startOffset);
        }
        if (knownLength && startOffset > expectedLength) {
            throw new IllegalArgumentException(
                    "startOffset > expectedLength" + startOffset + " " +
                            expectedLength);
        }
        InputStream inputStream = openStream(url, startOffset, expectedLength);
        try {
            long streamLength = copyStream(inputStream, outputStream, digest);
            if (knownLength) {
                // Only bytes from this transfer are compared, e.g. length 5000 from offset 1000
                // must yield exactly 4000.
                long expected = expectedLength - startOffset;
                if (expected != streamLength) {
                    Log.e(DownloadManager.TAG, "Bad file transfer from server: " + url + " Expected " +
                            expected + " Received " + streamLength);
                    throw new UpdateException(manager, "Incorrect number " +
                            "of bytes received from server");
                }
            }
        } finally {
            inputStream.close();
            // Clearing request ends the window in which copyStream can abort it.
            request = null;
        }
    }

    private long copyStream(InputStream inputStream,
            FileOutputStream outputStream, MessageDigest digest)
            throws IOException, UpdateException {
        long total = 0;
        while (true) {
            // Thread.interrupted also clears the flag; the in-flight request is aborted before
            // UpdateException ends the download.
            if (Thread.interrupted()) {
                Log.i(DownloadManager.TAG, "downloader thread interrupted.");
                request.abort();
                throw new UpdateException(manager, "Thread interrupted");
            }

            int read = inputStream.read(buffer);
            if (read < 0) {
                break;
            }
            if (digest != null) {
                updateDigest(digest, read);
            }
            total += read;
            outputStream.write(buffer, 0, read);
            bytesReceived += read;
            // bytesReceived * 20 / length gives a step from 0 to 20, e.g. 600,000 of 1,000,000
            // bytes is 12; Math.max(1, ...) avoids division by zero for a zero length.
            int progress = (int) Math.min(
                    expectedLength, (bytesReceived * 20) / Math.max(1, expectedLength));
            if (progress != lastProgress) {
                lastProgress = progress;
                notifyProgress(lastProgress);
            }
        }
        return total;
    }

    private FileOutputStream openOutput(String outFileName, boolean append)
            throws FileNotFoundException {
        // Writes under the app's private files directory, truncating any existing file of that
        // name.
        return manager.context.openFileOutput(outFileName,
                Context.MODE_PRIVATE);
    }
}
