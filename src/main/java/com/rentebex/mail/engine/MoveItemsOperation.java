/*
 * Moves messages between two server folders for one account and returns an int result, where 1
 * means success. run checks the ids and treats a move between two local Draft/Outbox folders as
 * done at once. Otherwise it makes sure the destination has had its initial sync, then sends
 * either a MoveItems batch with one entry per item id or one ItemOperations move for a
 * conversation. After any other exception a send is retried with buildProperties(true), and a
 * CommandException triggers a provisioning run and one resend. Server status codes, HTTP codes and
 * codes mapped from exceptions all come back through the same int.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.command.ItemOperationsCommand;
import com.rentebex.mail.engine.command.MoveItemsCall;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.ItemOperationsResponse;
import com.rentebex.mail.engine.response.MoveItemsResponse;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.AttachmentFetchRequest;
import com.rentebex.mail.engine.sync.request.ConversationId;
import com.rentebex.mail.engine.sync.request.Destination;
import com.rentebex.mail.engine.sync.request.ItemOperationsMoveResults;
import com.rentebex.mail.engine.sync.request.MoveRequest;
import com.rentebex.mail.engine.move.DestinationFolderRef;
import com.rentebex.mail.engine.move.ItemIdRef;
import com.rentebex.mail.engine.move.MoveItemRequest;
import com.rentebex.mail.engine.move.MoveItemStatus;
import com.rentebex.mail.engine.move.MoveItemsBatch;
import com.rentebex.mail.engine.move.MoveStatus;
import com.rentebex.mail.engine.move.SourceFolderRef;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.MimeSupport;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public final class MoveItemsOperation
{
    private static final String TAG = MoveItemsOperation.class.getSimpleName();
    private final Context context;
    private final int accountId;
    private final String srcFolderId;
    private final String[] itemIds;
    private final String dstFolderId;
    /**
     * Selects the conversation path, an ItemOperations move by conversationId, instead of the
     * per-item MoveItems path.
     */
    private final boolean isConversation;
    private final String conversationId;
    /**
     * When true, the conversation move carries fetch options with MimeSupport.ALL.
     */
    private final boolean includeOptions;

    /**
     * Sets up the per-item form: isConversation false, no conversation id and no fetch options.
     */
    public MoveItemsOperation(Context context, int accountId, String srcFolderId, String itemIds[], String dstFolderId)
    {
        this.context = context;
        this.accountId = accountId;
        this.srcFolderId = srcFolderId;
        this.itemIds = itemIds;
        this.dstFolderId = dstFolderId;
        isConversation = false;
        conversationId = null;
        includeOptions = false;
    }

    /**
     * Returns -102 when no activated account is found and -103 when the mailbox is not ready, both
     * before any request. Otherwise it returns the destination sync result, a move status code or
     * a mapped exception code.
     */
    public int run() {
        int syncResult;
        AccountStore config;
        AttachmentStatusListener session;
        try {
            config = AccountStore.getInstance(context);
            session = config.getDatabase().getSession();
        } catch (ActivatedAccountNotFoundException e) {
            EventLog.logError(context, TAG, e.toString());
            return -102;
        } catch (MailboxNotReadyException e) {
            EventLog.logError(context, TAG, e.toString());
            return -103;
        }
        ContentResolver contentResolver = context.getContentResolver();

        try {
            if (!isConversation) {
                // Missing ids throw IllegalStateException, which the catch below logs and turns
                // into result 0.
                if (srcFolderId == null || itemIds == null || dstFolderId == null) {
                    throw new IllegalStateException(
                            String.format("SrcFolderId: %s, ItemIds: %s, DstFolderId: %s",
                                    srcFolderId, itemIds, dstFolderId));
                }
            } else
            if (srcFolderId == null || conversationId == null || dstFolderId == null)
            {
                throw new IllegalStateException(String.format("SrcFolderId: %s, ConversationId: %s, DstFolderId: %s",
                        new Object[] {
                            srcFolderId, conversationId, dstFolderId
                        }));
            }

            int srcFolderType = AttachmentStatusListener.getFolderType(contentResolver, accountId, srcFolderId);
            int dstFolderType = AttachmentStatusListener.getFolderType(contentResolver, accountId, dstFolderId);

            // When both folders are local Draft or Outbox folders, nothing is sent and the result
            // is 1.
            if (FolderHelper.isDraftOrOutbox(srcFolderType) && FolderHelper.isDraftOrOutbox(dstFolderType)) {
                syncResult = 1;
            } else {
                // Trips when only one side is local. junit assertion failures are Errors, so none
                // of the exception catches below map them to a code.
                Assert.assertFalse((new StringBuilder()).append(TAG).append(" should not be used between the non-local folder and the local folder such as Draft/Outbox.").toString(), FolderHelper.isDraftOrOutbox(srcFolderType) || FolderHelper.isDraftOrOutbox(dstFolderType));
                // The source folder must not still need its initial sync, which is judged from its
                // stored sync key.
                Assert.assertFalse("Initial synchronization on the source folder must be completed before Move operation.", ItemSyncWorker.requiresInitialSync(ItemRequestBuilder.create(session.getFolderSyncKey(accountId, srcFolderId))));
                // A destination still needing its initial sync is synced first. Any result other
                // than 1 from that sync is returned as is, and no move is sent.
                if (ItemSyncWorker.requiresInitialSync(ItemRequestBuilder.create(session.getFolderSyncKey(accountId, dstFolderId)))) {
                    syncResult = ItemSyncWorker.syncFolder(context, accountId, dstFolderId);
                    if (syncResult != 1) {
                        return syncResult;
                    }
                } else {
                    syncResult = 1;
                }
                if (!isConversation) {
                    // One request per id, in the same order as itemIds; index and slot advance
                    // together.
                    MoveItemRequest moveItems[] = new MoveItemRequest[itemIds.length];
                    String ids[] = itemIds;
                    int count = ids.length;
                    int index = 0;
                    for (int slot = 0; index < count; slot++) {
                        String itemId = ids[index];
                        moveItems[slot] = new MoveItemRequest(new ItemIdRef(itemId), new SourceFolderRef(srcFolderId), new DestinationFolderRef(dstFolderId));
                        index++;
                    }

                    MoveItemsBatch request = new MoveItemsBatch(moveItems);
                    MoveItemsCall moveItemsCall = new MoveItemsCall(context, config.buildProperties(false), request);
                    MoveItemsResponse moveItemsResponse;

                    try {
                        // First attempt, made with buildProperties(false).
                        moveItemsResponse = (MoveItemsResponse) moveItemsCall.execute();
                    } catch (CommandException commandException) {
                        // On a CommandException the account is provisioned. A provisioning result
                        // other than 1 fails the move with EncodingException, which gives result
                        // -7; otherwise the same batch is sent once more. An exception from that
                        // resend is not caught by the Exception handler below and goes straight to
                        // the outer mapping.
                        syncResult = (new ProvisionOperation(context)).runProvision();
                        if (syncResult != 1) {
                            throw new EncodingException((new StringBuilder()).append("Provision failed...").append(syncResult).toString());
                        }
                        moveItemsResponse = (MoveItemsResponse) (new MoveItemsCall(context, config.buildProperties(false), request)).execute();
                    } catch (Exception exception) {
                        // Any other failure on the first try resends with buildProperties(true). A
                        // CommandException here again goes through provisioning and one last send.
                        moveItemsCall = new MoveItemsCall(context, config.buildProperties(true), request);

                        try {
                            moveItemsResponse = (MoveItemsResponse) moveItemsCall.execute();
                        } catch (CommandException retryCommandException) {
                            syncResult = (new ProvisionOperation(context)).runProvision();
                            if (syncResult != 1) {
                                throw new EncodingException((new StringBuilder()).append("Provision failed...").append(syncResult).toString());
                            }
                            moveItemsResponse = (MoveItemsResponse) (new MoveItemsCall(context, config.buildProperties(true), request)).execute();
                        }
                    }

                    Assert.assertNotNull(moveItemsResponse);
                    if (moveItemsResponse.getMoveResult() == null) {
                        throw new EmptyResponseException("Empty MoveItems response.");
                    }

                    MoveItemStatus results[] = moveItemsResponse.getMoveStatuses();
                    if (results == null) {
                        throw new EmptyResponseException("Null MoveItems responses.");
                    }

                    count = results.length;

                    // Each non-success status overwrites syncResult, so the last failing item's
                    // code is returned. With statuses SUCCESS, A, SUCCESS, B the result is B's
                    // code. If all succeed, syncResult keeps the 1 set before sending.
                    for (int slot = 0; slot < count; slot++) {
                        MoveItemStatus result = results[slot];
                        MoveStatus status = result.getStatus();
                        if (status == null) {
                            throw new EmptyResponseException("Null MoveItems status.");
                        }
                        if (status != MoveStatus.SUCCESS) {
                            syncResult = status.getCode();
                        }
                    }

                } else {
                    MoveRequest moveRequests[] = new MoveRequest[1];
                    AttachmentFetchRequest fetchRequest;
                    if (includeOptions) {
                        fetchRequest = new AttachmentFetchRequest(null, null, MimeSupport.ALL, null);
                    } else {
                        fetchRequest = null;
                    }
                    // A single move request names the conversation and the destination folder.
                    moveRequests[0] = new MoveRequest(new ConversationId(conversationId), new Destination(dstFolderId), fetchRequest);

                    AttachmentBatch attachmentBatch = new AttachmentBatch(moveRequests);
                    // Uses the same attempt, provisioning and buildProperties(true) retry order as
                    // the per-item path.
                    ItemOperationsCommand itemOperationsCommand =
                        new ItemOperationsCommand(context, config.buildProperties(false), attachmentBatch, null);

                    ItemOperationsResponse itemOperationsResponse;
                    try {
                        itemOperationsResponse = (ItemOperationsResponse) itemOperationsCommand.execute();
                    } catch (CommandException commandException) {
                        syncResult = (new ProvisionOperation(context)).runProvision();
                        if (syncResult != 1) {
                            throw new EncodingException((new StringBuilder()).append("Provision failed...").append(syncResult).toString());
                        }
                        itemOperationsResponse = (ItemOperationsResponse) (new ItemOperationsCommand(context, config.buildProperties(false), attachmentBatch, null)).execute();
                    }
                    catch (Exception exception) {
                        itemOperationsCommand = new ItemOperationsCommand(context, config.buildProperties(true), attachmentBatch, null);
                        try {
                            itemOperationsResponse = (ItemOperationsResponse) itemOperationsCommand.execute();
                        } catch (CommandException retryCommandException) {
                            syncResult = (new ProvisionOperation(context)).runProvision();
                            if (syncResult != 1) {
                                throw new EncodingException((new StringBuilder()).append("Provision failed...").append(syncResult).toString());
                            }
                            itemOperationsResponse = (ItemOperationsResponse) (new ItemOperationsCommand(context, config.buildProperties(true), attachmentBatch, null)).execute();
                        }
                    }

                    Assert.assertNotNull(itemOperationsResponse);
                    if (itemOperationsResponse.getResult() == null) {
                        throw new EmptyResponseException("Empty MoveItems (ItemOperations/Move) response.");
                    }

                    ItemOperationsMoveResults moveResults = itemOperationsResponse.getDataBlock();
                    if (moveResults == null) {
                        throw new EmptyResponseException("Null MoveItems (ItemOperations/Move) responses.");
                    }
                    // Only the first move result is read; its status code is the return code.
                    if (moveResults.results.length == 0 || moveResults.results[0].status == null) {
                        throw new EmptyResponseException("Null MoveItems (ItemOperations/Move) status.");
                    }

                    syncResult = moveResults.results[0].status.getValue();
                }
            }
        } catch (HttpResponseException e) {
            // The HTTP status of the failed response, for example 401, becomes the result.
            syncResult = e.getStatusCode();
            EventLog.logError(context, TAG, e.toString());
        } catch (IllegalStateException e) {
            // Missing ids or conversation id give 0.
            syncResult = 0;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketException e) {
            syncResult = -1;
            EventLog.logError(context, TAG, e.toString());
        } catch (SocketTimeoutException e) {
            syncResult = -2;
            EventLog.logError(context, TAG, e.toString());
        } catch (InterruptedIOException e) {
            syncResult = -12;
            EventLog.logError(context, TAG, e.toString());
        } catch (UnknownHostException e) {
            syncResult = -3;
            EventLog.logError(context, TAG, e.toString());
        } catch (SSLException e) {
            syncResult = -4;
            EventLog.logError(context, TAG, e.toString());
        } catch (DataException e) {
            syncResult = -5;
            EventLog.logError(context, TAG, e.toString());
        } catch (EmptyResponseException e) {
            syncResult = -6;
            EventLog.logError(context, TAG, e.toString());
        } catch (EncodingException e) {
            syncResult = -7;
            EventLog.logError(context, TAG, e.toString());
        } catch (CommandException e) {
            syncResult = -8;
            EventLog.logError(context, TAG, e.toString());
        } catch (MalformedURLException e) {
            syncResult = -13;
            EventLog.logError(context, TAG, e.toString());
        } catch (ProtocolException e) {
            syncResult = -14;
            EventLog.logError(context, TAG, e.toString());
        } catch (ClientProtocolException e) {
            syncResult = -15;
            EventLog.logError(context, TAG, e.toString());
        } catch (IOException e) {
            syncResult = -16;
            EventLog.logError(context, TAG, e.toString());
        } catch (ActiveSyncException e) {
            // An ActiveSyncException that reaches this catch gives -999.
            syncResult = -999;
            EventLog.logError(context, TAG, e.toString());
        }

        return syncResult;
    }
}
