/*
 * Sends a message file to the server through the createRequest and handleResponse hooks of
 * ServerOperation. When the account supports the new protocol the constructor prebuilds a
 * SendMailCommand and keeps outputFile. Otherwise both stay null and createRequest builds a
 * SendMailLegacyCommand from the file and the save-in-sent setting. handleResponse checks the
 * request and response types for the chosen protocol and always returns 1.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.command.SendMailLegacyCommand;
import com.rentebex.mail.engine.commands.AccountIdOption;
import com.rentebex.mail.engine.commands.ClientIdOption;
import com.rentebex.mail.engine.commands.MimeOption;
import com.rentebex.mail.engine.commands.SaveInSentItemsOption;
import com.rentebex.mail.engine.activesync.rights.TemplateId;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SendMailFileRequest;
import com.rentebex.mail.engine.request.SendMailRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SendMailDataResponse;
import com.rentebex.mail.engine.response.SendMailResponse;

import java.io.File;

import junit.framework.Assert;

public final class SendOperation extends ServerOperation {
	private static final String TAG = SendOperation.class.getSimpleName();

	private final SendOptions account;
	private final File rfc822File;
	private final com.rentebex.mail.engine.commands.SendMailCommand sendMail;
	private final File outputFile;
	
	public SendOperation(final Context context, final String clientId,
			final File file, final String templateId, final File outputFile ) {
		super(context);
		account = new SendOptions(context);
		rfc822File = file;
		if (account.isSupportsNewProtocol()) {
			sendMail = buildSendMail(clientId, file, templateId);
			this.outputFile = outputFile;
		} else {
			sendMail = null;
			this.outputFile = null;
		}
	}

	/**
	 * The accountId argument fills AccountIdOption, while ClientIdOption gets a freshly generated
	 * unique id; file must not be null, since its absolute path is read here.
	 */
	private com.rentebex.mail.engine.commands.SendMailCommand buildSendMail(
			final String accountId, final File file, 
			final String templateId) {
		return new com.rentebex.mail.engine.commands.SendMailCommand(
				ClientIdOption.create(account.generateUniqueId()), 
				SaveInSentItemsOption.create(account.isSaveInSent()), 
				MimeOption.create(file.getAbsolutePath()), 
				AccountIdOption.create(accountId),
				TemplateId.fromString(templateId) );
	}

	@Override
	protected BaseCommand createRequest(final boolean isModifyDraft) throws Exception {
		// The legacy path needs only the message file; the new path needs the command prebuilt by
		// the constructor, which is set whenever the protocol check was true at construction.
		if(!account.isSupportsNewProtocol() && rfc822File == null)
			throw new IllegalArgumentException("RFC822File should not be NULL.");
		if(account.isSupportsNewProtocol() && sendMail == null)
			throw new IllegalArgumentException("SendMail should not be NULL.");
		final AccountStore accountStore = AccountStore.getInstance( context );
		final BaseCommand responseInfo = account.isSupportsNewProtocol()?new com.rentebex.mail.engine.command.SendMailRequest(context, accountStore.buildProperties(isModifyDraft), sendMail, rfc822File, outputFile ):
			new SendMailLegacyCommand(context, accountStore.buildProperties(isModifyDraft), rfc822File, account.isSaveInSent());
		return responseInfo;
	}

	/**
	 * A mismatched request or response type throws ClassCastException at the cast; null values
	 * pass the cast and fail the assertions.
	 */
	@Override
	protected int handleResponse(final ActiveSyncRequest activeSyncRequest,
			final HttpResponseBase httpResponse) {
		if(account.isSupportsNewProtocol())
		{
			final SendMailRequest sendMailRequest = (SendMailRequest) activeSyncRequest;
			final SendMailDataResponse response = (SendMailDataResponse) httpResponse;
			Assert.assertNotNull(sendMailRequest);
			Assert.assertNotNull(response);
		}else{
			final SendMailFileRequest sendMailFileRequest = (SendMailFileRequest) activeSyncRequest;
			final SendMailResponse response = (SendMailResponse) httpResponse;
			Assert.assertNotNull(sendMailFileRequest);
			Assert.assertNotNull(response);
		}
		
		return 1;
	}

}
