/*
 * Forwards a stored message by filling the createRequest and handleResponse hooks of
 * ServerOperation. The constructor loads the item row and records whether it is addressed by its
 * search long id or by a folder and item pair. When the account supports the new protocol, it also
 * builds the SmartForwardCommand up front. createRequest then picks the new or the legacy request
 * class by the same protocol check, and handleResponse only checks types and nulls and reports 1.
 * The protocol answer from SendOptions is read several times, so these steps assume it does not
 * change between them.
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
import com.rentebex.mail.engine.commands.SmartForwardCommand;
import com.rentebex.mail.engine.commands.SourceCommand;
import com.rentebex.mail.engine.activesync.rights.TemplateId;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SmartForwardRequest;
import com.rentebex.mail.engine.request.SmartForwardWbxmlRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SmartForwardResponse;
import com.rentebex.mail.engine.response.SmartForwardResponse2;

import java.io.File;

import junit.framework.Assert;

public final class ForwardOperation extends ServerOperation {
	private static final String TAG = ForwardOperation.class.getSimpleName();

	/**
	 * Once an item loads, either searchFolder is set or serverId and serverName are; with no item
	 * all three stay null.
	 */
	String serverId = null;
	String serverName = null;
	String searchFolder = null;

	private final SendOptions account;
	private final ItemRef itemRef;
	private final File rfc822File;
	private final SmartForwardCommand smartForward;
	private final File outputFile;

	public ForwardOperation(final Context context, final long rowId, final String clientId,
			final File file,
			final boolean isReplaceMime, final String instanceId, final String templateId,
			final File outputFile) {
		super(context);
		account = new SendOptions(context);
		itemRef = ItemRef.load(context.getContentResolver(), 2, rowId);
		// Leaving the command and file null makes createRequest throw IllegalArgumentException
		// later for either protocol.
		if (itemRef == null) {
			rfc822File = null;
			smartForward = null;
			this.outputFile = null;
			return;
		}
		// Items found through a search are addressed by their long id only.
		if (itemRef.folderId.equals("rentebex:search_folder")) {
			searchFolder = itemRef.itemId;
		} else {
			serverId = itemRef.folderId;
			serverName = itemRef.itemId;
		}
		this.rfc822File = file;

		// outputFile is kept only for the new protocol; the legacy request is built without it.
		if (account.isSupportsNewProtocol()) {
			smartForward = buildSmartForward(clientId, file, isReplaceMime,
					instanceId, templateId);
			this.outputFile = outputFile;
		} else {
			smartForward = null;
			this.outputFile = null;
		}
	}

	/**
	 * Reads searchFolder, serverId and serverName, so it must run after the constructor sets them.
	 * The caller's clientId goes into AccountIdOption, while ClientIdOption gets a freshly
	 * generated id; file must not be null.
	 */
	private SmartForwardCommand buildSmartForward(final String clientId,
			final File file, final boolean isReplaceMime,
			final String instanceId, final String templateId) {
		SourceCommand source;
		// An instance id addresses a single occurrence of a message with folder and item ids; a
		// search item goes by its long id, any other by the plain folder and item pair.
		if (instanceId != null && searchFolder == null) {
			source = new SourceCommand(FolderIdOption.create(serverId),
					ItemIdOption.create(serverName),
					InstanceIdOption.create(instanceId));
		} else if (searchFolder != null) {
			source = new SourceCommand(LongIdOption.create(searchFolder));
		} else {
			source = new SourceCommand(FolderIdOption.create(serverId),
					ItemIdOption.create(serverName));
		}
		return new SmartForwardCommand(
				ClientIdOption.create(account.generateUniqueId()), source,
				SaveInSentItemsOption.create(account.isSaveInSent()),
				ReplaceMimeOption.create(isReplaceMime),
				MimeOption.create(file.getAbsolutePath()),
				AccountIdOption.create(clientId),
				TemplateId.fromString(templateId));
	}

	@Override
	protected BaseCommand createRequest(final boolean isModifyDraft) throws Exception {
		// Each protocol needs different prebuilt state: the legacy path needs the item and the
		// message file, the new path the command.
		if (account.isSupportsNewProtocol() == false && (itemRef == null || rfc822File == null)) 
			throw new IllegalArgumentException(
					"ServerId and RFC822File should not be NULL.");
		if (account.isSupportsNewProtocol() && smartForward == null)
			throw new IllegalArgumentException(
					"SmartForward should not be NULL.");
		
		final AccountStore accountStore = AccountStore.getInstance(context);
		final BaseCommand responseInfo = account.isSupportsNewProtocol() ? new com.rentebex.mail.engine.command.SmartForwardRequest(
				context, accountStore.buildProperties( isModifyDraft ),
				smartForward, rfc822File, outputFile)
				: new com.rentebex.mail.engine.command.SmartForwardRequest2(context, accountStore
						.buildProperties( isModifyDraft ), rfc822File, serverId,
						serverName, searchFolder,null, account.isSaveInSent());
		return responseInfo;
	}

	/**
	 * The casts throw ClassCastException when the request or response type does not match the
	 * protocol branch; a null passes the cast and is caught by the assertions instead.
	 */
	@Override
	protected int handleResponse(final ActiveSyncRequest activeSyncRequest,
			final HttpResponseBase httpResponse) {
		if (account.isSupportsNewProtocol()) {
			final SmartForwardWbxmlRequest smartForwardWbxmlRequest = (SmartForwardWbxmlRequest) activeSyncRequest;
			final SmartForwardResponse smartForwardResponse = (SmartForwardResponse) httpResponse;
			Assert.assertNotNull(smartForwardWbxmlRequest);
			Assert.assertNotNull(smartForwardResponse);
		} else {
			final SmartForwardRequest request = (SmartForwardRequest) activeSyncRequest;
			final SmartForwardResponse2 smartForwardResponse2 = (SmartForwardResponse2) httpResponse;
			Assert.assertNotNull(request);
			Assert.assertNotNull(smartForwardResponse2);
		}
		return 1;
	}

}
