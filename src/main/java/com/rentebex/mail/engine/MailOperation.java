/*
 * Contract for an operation on one mailbox collection: it builds sync commands for a protocol
 * version and consumes that collection's sync response by collection id. By default,
 * requiresNetwork reports that no network is required.
 */
package com.rentebex.mail.engine;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;

/** Operation that can be performed with a collection in the mailbox. */
public abstract class MailOperation
{

	public abstract SyncCommands createRequest(ProtocolVersion protocolversion);

	public abstract void handleResponse(SyncCollectionResponse collectionresponse, CollectionId id);

	public boolean requiresNetwork()
	{
		return false;
	}
}
