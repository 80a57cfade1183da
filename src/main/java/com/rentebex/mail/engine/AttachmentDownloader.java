/*
 * Downloads encrypted message content for a set of message rows and decrypts each result with
 * S/MIME, returning a single status code. fetchAttachments groups the rows by folder. For each
 * item it either reuses a file already on disk or issues an ItemOperations fetch for the MIME
 * body, retrying once after provisioning when the command fails with a CommandException. Each
 * resulting file goes through decryptToFile, which decrypts it, deletes it on success and releases
 * the native decryption state. Most failures are logged to EventLog and turned into negative codes
 * or HTTP status codes instead of being thrown.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.command.ItemOperationsFetchRequest;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.a.a.body.BodyTypeElement;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.AttachmentFetchRequest;
import com.rentebex.mail.engine.sync.request.FetchRequest;
import com.rentebex.mail.engine.a.a.search.LongIdExpression;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.MimeSupport;
import com.rentebex.mail.engine.a.a.sync.ServerId;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.ItemOperationsTextResponse;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.smime.NativeSMIME;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class AttachmentDownloader {
    /**
     * Shared formatter for UTC timestamps with milliseconds; the static block below sets its zone
     * to GMT so the literal Z suffix matches the zone used.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    private static final String logTag = FetchBodiesTask.class.getSimpleName();
    private final int accountId;
    private final Context context;
    /**
     * Row ids of the messages to process; null makes fetchAttachments return 0 without looking up
     * the account.
     */
    private final long[] itemIds;

    static {
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public AttachmentDownloader(Context context, int accountId, long[] itemIds) {
        this.context = context;
        this.accountId = accountId;
        this.itemIds = itemIds;
    }

    /**
     * Each item reassigns ret, so earlier results are overwritten and only the last processed
     * item's code is returned, and HashMap gives no fixed order over folders. Returns 0 for a null
     * id array and -102 when no activated account exists. Throws IllegalStateException when no id
     * resolves to an item.
     */
    public int fetchAttachments() {
        if (this.itemIds == null) {
            return 0;
        }
        int ret = 1;
        ContentResolver cr = this.context.getContentResolver();
        AccountStore as;
        try {
            as = AccountStore.getInstance(this.context);
        } catch (ActivatedAccountNotFoundException ae) {
            EventLog.logError(this.context, logTag, ae.toString());
            return -102;
        }
        // Rows for which ItemRef.load returns null are skipped silently; two ids in folder F give
        // one entry F -> [item1, item2].
        HashMap<String, Vector<ItemRef>> items2fetch = new HashMap<>();
        for (long itemRowId : this.itemIds) {
            ItemRef itemRef = ItemRef.load(cr, this.accountId, itemRowId);
            if (itemRef != null) {
                Vector<ItemRef> v = items2fetch.get(itemRef.folderId);
                if (v == null) {
                    v = new Vector<>();
                }
                v.add(itemRef);
                items2fetch.put(itemRef.folderId, v);
            }
        }
        // The map is empty only when every id failed to load; this throw sits outside the per-item
        // try, so it reaches the caller.
        if (items2fetch == null || items2fetch.isEmpty()) {
            throw new IllegalStateException("Cannot find item to fetch...");
        }
        // One body preference for the MIME body type, shared by every fetch request built in the
        // loop below.
        BodyPreference[] bps = {BodyPreference.create(Integer.valueOf(BodyTypeElement.MIME.getCode()), -1, 0)};
        AttachmentFetchRequest attachmentRequest = new AttachmentFetchRequest(null, null, MimeSupport.ALL, bps);
        for (String folderId : items2fetch.keySet()) {
            Vector<ItemRef> vector = items2fetch.get(folderId);
            if (vector != null && !vector.isEmpty()) {
                for (ItemRef nextItem : vector) {
                    String fileName = NativeSMIME.fileNameFor(nextItem.rowId);
                    File file = AttachmentLoader.getFile(this.context, fileName);
                    // an already downloaded file is decrypted without fetching it again
                    if (file.exists()) {
                        try {
                            // decryptToFile throws FileNotFoundException only when the file cannot
                            // be opened; the empty catch then falls through to a network fetch for
                            // this item.
                            ret = decryptToFile(nextItem.rowId, file.getAbsolutePath());
                            continue;
                        } catch (FileNotFoundException e) {
                        }
                    }
                    if (nextItem != null) {
                        FetchRequest fetchRequest;
                        // Items in the search folder carry a long id and are addressed by it
                        // alone; all others use their folder as collection id and their item id as
                        // server id.
                        if (nextItem.folderId.equals("rentebex:search_folder")) {
                            fetchRequest = new FetchRequest(LongIdExpression.of(nextItem.itemId), attachmentRequest);
                        } else {
                            fetchRequest = new FetchRequest(CollectionId.create(nextItem.folderId), ServerId.create(nextItem.itemId), attachmentRequest);
                        }
                        FetchRequest[] fetchs = {fetchRequest};
                        try {
                            // A null itemId raises a JUnit assertion Error, which the catch
                            // clauses below do not handle because they catch only Exception types
                            // and OutOfMemoryError.
                            Assert.assertNotNull("ItemId should not be NULL.", nextItem.itemId);
                            AttachmentBatch batch = new AttachmentBatch(fetchs);
                            ItemOperationsFetchRequest cmd = new ItemOperationsFetchRequest(this.context, as.buildProperties(false), batch, null, fileName);
                            ItemOperationsTextResponse resp;
                            try {
                                resp = (ItemOperationsTextResponse) cmd.execute();
                            } catch (CommandException e3) {
                                // One provisioning run and one retry with freshly built properties
                                // follow. A provisioning result other than 1 becomes an
                                // EncodingException, mapped to -7. Exceptions from the retry
                                // bypass the sibling catch and reach the outer handlers, so a
                                // second CommandException yields -8.
                                int ret2 = new ProvisionOperation(this.context).runProvision();
                                if (ret2 != 1) {
                                    throw new EncodingException("Provision failed..." + ret2);
                                }
                                cmd = new ItemOperationsFetchRequest(this.context, as.buildProperties(false), batch, null, fileName);
                                resp = (ItemOperationsTextResponse) cmd.execute();
                            } catch (Exception e2) {
                                // a response error with code 0 is reported as running out of memory
                                if ((e2 instanceof ActiveSyncException) && ((ActiveSyncException) e2).getErrorCode() == 0) {
                                    throw new OutOfMemoryError();
                                }
                                throw e2;
                            }
                            Assert.assertNotNull(resp);
                            // Status 1 means the fetch succeeded and the response text is the path
                            // of the downloaded file; any other status is kept as the item's
                            // result without decrypting.
                            int status = resp.getStatus();
                            if (status == 1) {
                                try {
                                    String tmpFileName = resp.getText();
                                    if (tmpFileName != null) {
                                        // The decrypt result replaces the fetch status, so a
                                        // decryption failure such as -18 is what gets reported for
                                        // this item.
                                        status = decryptToFile(nextItem.rowId, tmpFileName);
                                    }
                                } catch (SecurityException e4) {
                                    // Wrapping makes a SecurityException from decryption count as
                                    // a protocol failure, reported as -999 below.
                                    throw new ActiveSyncException(e4);
                                }
                            }
                            ret = status;
                        } catch (HttpResponseException e5) {
                            ret = e5.getStatusCode();
                            EventLog.logError(this.context, logTag, e5.toString());
                        } catch (IllegalStateException e6) {
                            ret = 0;
                            EventLog.logError(this.context, logTag, e6.toString());
                        } catch (SocketException e7) {
                            ret = -1;
                            EventLog.logError(this.context, logTag, e7.toString());
                        } catch (SocketTimeoutException e8) {
                            ret = -2;
                            EventLog.logError(this.context, logTag, e8.toString());
                        } catch (InterruptedIOException e9) {
                            ret = -12;
                            EventLog.logError(this.context, logTag, e9.toString());
                        } catch (UnknownHostException e10) {
                            ret = -3;
                            EventLog.logError(this.context, logTag, e10.toString());
                        } catch (SSLException e11) {
                            ret = -4;
                            EventLog.logError(this.context, logTag, e11.toString());
                        } catch (DataException e12) {
                            ret = -5;
                            EventLog.logError(this.context, logTag, e12.toString());
                        } catch (EmptyResponseException e13) {
                            ret = -6;
                            EventLog.logError(this.context, logTag, e13.toString());
                        } catch (EncodingException e14) {
                            ret = -7;
                            EventLog.logError(this.context, logTag, e14.toString());
                        } catch (CommandException e15) {
                            ret = -8;
                            EventLog.logError(this.context, logTag, e15.toString());
                        } catch (MalformedURLException e16) {
                            ret = -13;
                            EventLog.logError(this.context, logTag, e16.toString());
                        } catch (ProtocolException e17) {
                            ret = -14;
                            EventLog.logError(this.context, logTag, e17.toString());
                        } catch (ClientProtocolException e18) {
                            ret = -15;
                            EventLog.logError(this.context, logTag, e18.toString());
                        } catch (IOException e19) {
                            ret = -16;
                            EventLog.logError(this.context, logTag, e19.toString());
                        } catch (ActiveSyncException e20) {
                            ret = -999;
                            EventLog.logError(this.context, logTag, e20.toString());
                        } catch (OutOfMemoryError e21) {
                            ret = -106;
                            EventLog.logError(this.context, logTag, e21.toString());
                        } catch (Exception e22) {
                            e22.printStackTrace();
                            ret = -106;
                            EventLog.logError(this.context, logTag, e22.toString());
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Decrypt results 0 and 1 both become 1, an exception from decrypt gives -18, and other codes
     * pass through. The stream is closed in finally, and release runs for every result except -18.
     * For example, a result of 0 returns 1 after deleting the file, while 5 keeps the file and
     * returns 5.
     */
    private int decryptToFile(long itemRowId, String fileName) throws FileNotFoundException {
        File tmpFile = new File(fileName);
        // Opening happens before the try, so a missing file throws to the caller before any
        // NativeSMIME instance is created or anything is deleted.
        InputStream is = new FileInputStream(tmpFile);
        NativeSMIME smime = new NativeSMIME();
        int ret = 1;
        try {
            ret = smime.decrypt(this.context, itemRowId, is, true);
            if (ret == 0 || ret == 1) {
                ret = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -18;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            // the temporary file is only removed once its content has been decrypted
            if (ret == 1) {
                tmpFile.delete();
            }
        }
        if (ret != -18) {
            smime.release(this.context, itemRowId);
        }
        return ret;
    }
}
