/*
 * Sends a smart-reply request for one stored message together with an RFC 822 file, using one of
 * two request forms picked by SendOptions.isSupportsNewProtocol. The constructor loads the
 * message's ItemRef for kind 2 and turns it into either a search long id or a folder id and item
 * id pair; under the new protocol it also builds the SmartReplyCommand in advance. createRequest
 * checks that the needed parts exist and wraps them in the matching command class, and
 * handleResponse casts the request and response to the types of the same protocol.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.commands.AccountIdOption;
import com.rentebex.mail.engine.commands.ClientIdOption;
import com.rentebex.mail.engine.commands.FolderIdOption;
import com.rentebex.mail.engine.commands.InstanceIdOption;
import com.rentebex.mail.engine.commands.ItemIdOption;
import com.rentebex.mail.engine.commands.LongIdOption;
import com.rentebex.mail.engine.commands.MimeOption;
import com.rentebex.mail.engine.commands.ReplaceMimeOption;
import com.rentebex.mail.engine.commands.SaveInSentItemsOption;
import com.rentebex.mail.engine.commands.SmartReplyCommand;
import com.rentebex.mail.engine.commands.SourceCommand;
import com.rentebex.mail.engine.activesync.rights.TemplateId;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SmartReplyRequest;
import com.rentebex.mail.engine.request.SmartReplyRequest2;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SmartReplyPlainResponse;
import com.rentebex.mail.engine.response.SmartReplyResponse;

import java.io.File;

import junit.framework.Assert;

public final class MessageFetchTask extends ServerOperation {
    private static final String TAG = MessageFetchTask.class.getSimpleName();
    /**
     * Supplies the protocol choice, the save-in-sent flag and client ids; it is asked again in
     * each method instead of the answer being stored.
     */
    private final SendOptions settings;
    private final File rfc822File;
    private final File smartReplyFile;
    /**
     * Null when no item exists for xid; then the file and request fields are null as well, and
     * createRequest throws.
     */
    private final ItemRef folderRecord;

    private final SmartReplyCommand smartReplyRequest;

    /**
     * After the constructor, either searchFolderId alone or primaryId and secondaryId together are
     * set, never both; all stay null when no record is found.
     */
    String primaryId = null;
    String secondaryId = null;
    String searchFolderId = null;

    public MessageFetchTask(Context context, long xid, String accountId, File rfc822File, boolean replaceMime, String instanceId, String serverId, File smartReplyFile) {
        super(context);
        this.settings = new SendOptions(context);
        this.folderRecord = ItemRef.load(context.getContentResolver(), 2, xid);
        if (folderRecord != null) {
            // Items whose folder id is this marker are search results, and their itemId is kept as
            // the long id.
            if (folderRecord.folderId.equals("rentebex:search_folder")) {
                this.searchFolderId = folderRecord.itemId;
            } else {
                primaryId = folderRecord.folderId;
                secondaryId = folderRecord.itemId;
            }
            this.rfc822File = rfc822File;
            // Under the old protocol the given smartReplyFile is dropped and no command is built
            // in advance.
            if (this.settings.isSupportsNewProtocol()) {
                this.smartReplyFile = smartReplyFile;
                smartReplyRequest = buildSmartReply(accountId, rfc822File, replaceMime, instanceId, serverId);
            } else {
                this.smartReplyFile = null;
                smartReplyRequest = null;
            }
        } else {
            this.rfc822File = null;
            this.smartReplyRequest = null;
            this.smartReplyFile = null;
        }
    }

    /**
     * Must run after the id fields are set, since it reads them; rfc822File must be non-null
     * because its absolute path is taken.
     */
    private SmartReplyCommand buildSmartReply(String accountId, File rfc822File, boolean replaceMime, String instanceId, String serverId) {
        final SourceCommand source;
        // An instance id, which points to one occurrence, is used when the message has a folder
        // id and item id; search items are always referenced by their long id.
        if (instanceId != null && searchFolderId == null) {
            source = new SourceCommand(
                    FolderIdOption.create(primaryId),
                    ItemIdOption.create(secondaryId),
                    InstanceIdOption.create(instanceId));
        } else if (searchFolderId != null) {
            // Items from a search result are referenced by their long id only
            source = new SourceCommand(
                    LongIdOption.create(searchFolderId));
        } else  {
            // No instance id and not a search item: the source is the plain folder id and item id
            // pair.
            source = new SourceCommand(
                    FolderIdOption.create(primaryId),
                    ItemIdOption.create(secondaryId));
        }

        // Each call takes a fresh client id from generateUniqueId, and serverId is passed through
        // TemplateId.fromString.
        final SmartReplyCommand smRequest = new SmartReplyCommand(
                ClientIdOption.create(settings.generateUniqueId()),
                source,
                SaveInSentItemsOption.create(settings.isSaveInSent()),
                ReplaceMimeOption.create(replaceMime),
                MimeOption.create(rfc822File.getAbsolutePath()),
                AccountIdOption.create(accountId),
                TemplateId.fromString(serverId));
        return smRequest;
    }

    @Override
    protected BaseCommand createRequest(boolean replaceMime) throws java.io.IOException {
        // The old protocol needs the loaded record and the RFC 822 file; the new one needs only
        // the command built in advance.
        if (!settings.isSupportsNewProtocol() && (folderRecord == null || rfc822File == null)) {
            throw new IllegalArgumentException("ServerId and RFC822File should not be NULL.");
        }
        if (settings.isSupportsNewProtocol() && smartReplyRequest == null) {
            throw new IllegalArgumentException("SmartReply should not be NULL.");
        }
        AccountStore config = AccountStore.getInstance(context);
        final BaseCommand request;
        if (settings.isSupportsNewProtocol()) {
            // Fully qualified names pick the command package's classes, which are separate from
            // the imported commands.SmartReplyCommand.
            request = new com.rentebex.mail.engine.command.SmartReplyRequest(context, config.buildProperties(replaceMime), smartReplyRequest, rfc822File, smartReplyFile);
        } else {
            request = new com.rentebex.mail.engine.command.SmartReplyCommand(context, config.buildProperties(replaceMime), rfc822File, primaryId, secondaryId, searchFolderId, null, settings.isSaveInSent());
        }
        return request;
    }

    @Override
    protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) {
        if (settings.isSupportsNewProtocol()) {
            // The casts throw ClassCastException when the request or response type does not match
            // the protocol, and the asserts throw on null.
            SmartReplyRequest _request = (SmartReplyRequest)request;
            SmartReplyResponse _response = (SmartReplyResponse)response;
            Assert.assertNotNull(_request);
            Assert.assertNotNull(_response);
        } else {
            SmartReplyRequest2 _request = (SmartReplyRequest2)request;
            SmartReplyPlainResponse _response = (SmartReplyPlainResponse)response;
            Assert.assertNotNull(_request);
            Assert.assertNotNull(_response);
        }
        // Returns 1 whenever the casts and asserts pass; the response content is not read.
        return 1;
    }
}
