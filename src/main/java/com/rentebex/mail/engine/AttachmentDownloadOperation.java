/*
 * Downloads one attachment, named by a content URI, from the server and stores it in the account's
 * attachment directory. createRequest checks storage and wraps the URI's link id in a one-element
 * fetch batch. It returns a fetch call that is given the attachment directory path. handleResponse
 * takes the file at the path the response names and copies or encrypts it into a temp file in that
 * directory. It then renames the file to the URI's last path segment, or a numbered variant, and
 * records the local path and size on the attachment row. The AccountStore set in createRequest is
 * reused by handleResponse, so createRequest must run first.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.AttachmentFetchCall;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.ItemOperationsFileResponse;
import com.rentebex.mail.engine.a.a.property2.LinkIdProperty;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.AttachmentFetchRequest;
import com.rentebex.mail.engine.sync.request.Range;
import com.rentebex.mail.engine.sync.request.FetchRequest;
import com.rentebex.mail.engine.sync.request.Password;
import com.rentebex.mail.engine.sync.request.ItemOperationsStatus;
import com.rentebex.mail.engine.sync.request.UserName;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.provider.UncManagerColumns;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import junit.framework.Assert;

public final class AttachmentDownloadOperation extends ServerOperation
{

    /**
     * folder stays null until createRequest runs. searchFilter and filterMode become the user name
     * and password options of the fetch when searchFilter is non-empty.
     */
    AttachmentDownloadOperation(Context context, long attachmentId, String contentUri, String searchFilter, String filterMode)
    {
        super(context);
        this.attachmentId = attachmentId;
        this.contentUri = contentUri;
        folder = null;
        attachmentHelper = new SendOptions(context);
        this.searchFilter = searchFilter;
        this.filterMode = filterMode;
    }

    @Override
    protected BaseCommand createRequest(boolean flag) throws Exception
    {
        // Fails before any request is built when external storage is not mounted, because the
        // bytes are written into the attachment directory.
        if(!EngineNotifier.isExternalStorageMounted())
        {
            throw new StorageNotReadyException();
        }
        if(contentUri == null)
        {
            throw new IllegalArgumentException("Value should not be NULL.");
        }
        AttachmentFetchRequest fetchOptions = null;
        // Sets the shared folder field that handleResponse, isInsideAttachmentDir and
        // buildUniqueFileName all read.
        folder = AccountStore.getInstance(context);
        // When searchFilter is non-empty, the fetch carries a range of 0 to 99, searchFilter as
        // user name and filterMode as password. Otherwise fetchOptions stays null and the fetch
        // has no options.
        if(!TextUtils.isEmpty(searchFilter) && !TextUtils.isEmpty(searchFilter))
        {
            fetchOptions = new AttachmentFetchRequest(null, new Range(0, 99), UserName.of(searchFilter), Password.of(filterMode));
        }
        // Exactly one fetch element, keyed by the content URI as a link id.
        FetchRequest fetchRequests[] = new FetchRequest[1];
        LinkIdProperty linkId = new LinkIdProperty(contentUri);
        fetchRequests[0] = new FetchRequest(linkId, fetchOptions);
        AttachmentBatch attachmentBatch = new AttachmentBatch(fetchRequests);
        String filePath = folder.getAttachmentDir();
        // flag is passed through to buildProperties unchanged, and the call is given the
        // attachment directory path.
        return new AttachmentFetchCall(context, AccountStore.getInstance(context).buildProperties(flag), attachmentBatch, filePath, null);
    }

    /**
     * Returns 1 once the file is stored and the row is updated. Every failure inside, including
     * the status and name checks, is rethrown wrapped in ActiveSyncException.
     */
    @Override
    protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws Exception
    {
        Assert.assertNotNull(response);
        String lastPathSegment = Uri.parse(contentUri).getLastPathSegment();

        InputStream inputStream = null;
        try {
            ItemOperationsFileResponse fileResponse = (ItemOperationsFileResponse) response;
            int status = fileResponse.getStatus();
            String fileName = fileResponse.getFileName();
            String mimeType = fileResponse.getFileType();
            if(mimeType == null) {
                mimeType = "application/octet-stream";
            }

            // A non-success status and a missing file name both count as an empty response.
            if (status != ItemOperationsStatus.SUCCESS.getCode() || fileName == null) {
                throw new EmptyResponseException("Failed to get attachement file.");
            }

            // fileName is read as a path on disk, and if nothing exists there the response is
            // treated as empty.
            File downloadedFile = new File(fileName);
            if(!downloadedFile.exists()) {
                throw new EmptyResponseException("Failed to get attachement file.");
            }

            InputStream sourceStream = new FileInputStream(downloadedFile);
            // inputStream mirrors sourceStream so that the outer finally closes it if a step
            // before the copy throws.
            inputStream = sourceStream;

            if(TextUtils.isEmpty(lastPathSegment)) {
                throw new IOException("Failed a build display name.");
            }
            String localPath = (new StringBuilder()).append(folder.getAttachmentDir()).append("/").append(lastPathSegment).toString();
            if (TextUtils.isEmpty(localPath)) {
                throw new IOException("Failed a build localPath.");
            }
            // Canonical paths are compared, so a segment that resolves outside the attachment
            // directory is refused before anything is written.
            if (!isInsideAttachmentDir(new File(localPath))) {
                throw new IOException("Invalid attachment file name.");
            }
            File attachmentDir = new File(folder.getAttachmentDir());
            if(!attachmentDir.exists()) {
                attachmentDir.mkdirs();
            }
            File file;
            try {
                // Bytes go first to a temp file named with the prefix att in the attachment
                // directory, so the final name only appears after the copy has finished.
                file = File.createTempFile("att", null, attachmentDir);
            } catch (IOException ioException) {
                throw new ActiveSyncException(ioException);
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            long length;
            if(outputStream != null){
                try {
                    // While the secure store is enabled and ready, the bytes are written through
                    // SecureStore.encryptStream; otherwise they are copied as they are.
                    if (SecureStore.isEncryptionEnabled() && SecureStore.loadKey()) {
                        SecureStore.encryptStream(sourceStream, outputStream);
                    } else {
                        SecureStore.copyStream(sourceStream, outputStream);
                    }
                } catch (IOException ioException) {
                    // Any I/O failure during the copy is reported as StorageFullException. The
                    // finally block still flushes and closes the output stream and the source
                    // stream.
                    throw new StorageFullException();
                } finally {
                    outputStream.flush();
                    outputStream.close();
                    sourceStream.close();
                }

                File targetFile = new File(localPath);
                // If the name is already taken, a numbered name is chosen instead: report.pdf
                // becomes report(1).pdf, then report(2).pdf if that one also exists.
                if (targetFile.exists()) {
                    localPath = buildUniqueFileName(lastPathSegment);
                    targetFile = new File(localPath);
                }
                // Checked again because the numbered name is a new path. The temp file is deleted
                // before failing so that it does not stay behind.
                if (!isInsideAttachmentDir(targetFile)) {
                    file.delete();
                    throw new IOException("Invalid attachment file name.");
                }
                if(!file.renameTo(targetFile)){
                    throw new IOException("Renaming failed.");
                }
                // This is the size on disk after any encryption, not the size of the source file.
                length = targetFile.length();
                // The source stream was already closed in the inner finally, so clearing this
                // keeps the outer finally from closing it again.
                inputStream = null;
            }
            else{
                length = -1L;
            }

            // A positive size records the path, display name and size with the value 2. An empty
            // file clears the local info instead, with a null path, -1 and 0.
            if(length > 0L) {
                UncManagerColumns.updateUncLocalInfo(context, attachmentId, localPath, lastPathSegment, length, 2, 0);
            } else {
                UncManagerColumns.updateUncLocalInfo(context, attachmentId, null, null, -1L, 0, 0);
            }

            return 1;
        } catch (Exception exception) {
            throw new ActiveSyncException(exception);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
    }

    /**
     * A trailing separator is added to the base before the prefix test, so a sibling such as
     * /data/att-other is not taken as inside /data/att.
     */
    private boolean isInsideAttachmentDir(File file) throws IOException
    {
        String base = new File(folder.getAttachmentDir()).getCanonicalPath();
        if(!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Inserts (n) before the last dot, or appends it when there is no dot or the dot is first,
     * counting n up from 1 until no file exists at that path. archive.tar.gz gives
     * archive.tar(1).gz, and .hidden gives .hidden(1).
     */
    private String buildUniqueFileName(String name)
    {
        int counter = 1;
        String path;
        File file;
        do
        {
            int dotIndex = name.lastIndexOf('.');
            String uniqueName;
            StringBuilder stringbuilder;
            if(dotIndex > 0)
            {
                stringbuilder = (new StringBuilder()).append(name.substring(0, dotIndex)).append("(");
                uniqueName = stringbuilder.append(counter).append(")").append(name.substring(dotIndex)).toString();
            } else
            {
                stringbuilder = (new StringBuilder()).append(name);
                uniqueName = stringbuilder.append("(").append(counter).append(")").toString();
            }
            path = (new StringBuilder()).append(folder.getAttachmentDir()).append("/").append(uniqueName).toString();
            file = new File(path);
            counter++;
        } while(file.exists());
        return path;
    }

    private static final String TAG = AttachmentDownloadOperation.class.getSimpleName();
    private long attachmentId;
    private String contentUri;
    private final SendOptions attachmentHelper;
    /**
     * Null until createRequest assigns it, and needed by handleResponse and both path helpers.
     */
    private AccountStore folder;
    private String searchFilter;
    private String filterMode;
}
