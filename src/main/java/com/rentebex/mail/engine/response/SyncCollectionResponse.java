/*
 * Builds a SyncData result from the parsed WBXML root at construction and answers per-collection
 * questions about it. Each collection accessor finds its entry through findEntry, a linear scan of
 * the result's collection list, and then returns one member of that entry, its commands block or
 * its responses block, so any missing level yields null. getRights combines an entry's status with
 * the top-level status.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.CollectionSet;
import com.rentebex.mail.engine.a.a.sync.Delete;
import com.rentebex.mail.engine.a.a.sync.Fetch;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.Responses;
import com.rentebex.mail.engine.a.a.sync.SoftDelete;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.a.a.sync.SyncResult2;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Sync]
 */
public final class SyncCollectionResponse extends AbstractWbxmlResponse {

	public static final CommandType COMMAND = CommandType.SYNC;
	private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory
			.getLog(SyncCollectionResponse.class);
	private SyncData result; // not final

	public SyncCollectionResponse(HttpResponse response) throws HttpResponseException {
		super(response);
		// init result
		try {
			// With an empty body, result stays null and every accessor returns null, or false for
			// hasExtra.
			result = SyncData.fromXml(getRoot());
		} catch (EmptyResponseException ex) {
		}
	}

	@Override
	public CommandType getCommand() {
		return COMMAND;
	}

	public SyncData getResult() {
		return result;
	}

	public CollectionSet getCollection() {
		return result != null ? result.collections : null;
	}

	/**
	 * Returns the entry's syncKey member, typed ItemRequestBuilder, or null when no entry matches.
	 */
	public ItemRequestBuilder getBody(CollectionId collectionId) {
		SyncRequestItem entry = findEntry(collectionId);
		return entry != null ? entry.syncKey : null;
	}

	/**
	 * Needs a non-null collectionId. The first entry whose id value compares equal wins, so
	 * duplicate ids after it are never returned; for example, looking up "5" in entries "3", "5",
	 * "5" returns the second entry.
	 */
	public SyncRequestItem findEntry(CollectionId collectionId) {
		CollectionSet collection = getCollection();
		if (collection != null && collection.collections != null) {
			for (SyncRequestItem entry : collection.collections) {
				if (entry.collectionId.getValue().compareTo(
						collectionId.getValue()) == 0)
					return entry;
			}
		}
		return null;
	}

	/**
	 * True when the matched entry has any moreAvailable value, whatever its content; no matching
	 * entry gives false.
	 */
	public boolean hasExtra(CollectionId collectionId) {
		SyncRequestItem entry = findEntry(collectionId);
		return entry != null ? entry.moreAvailable != null : false;
	}

	/**
	 * Returns the entry's commands block. getOptionValues, getOptionRefs, getOptionKinds and
	 * getOptionSets read its add, delete, soft-delete and change arrays.
	 */
	public SyncCommands getOptions(CollectionId collectionId) {
		SyncRequestItem entry = findEntry(collectionId);
		return entry != null ? entry.commands : null;
	}

	/**
	 * Returns the entry's responses block. getPropertyValues, getPropertyRefs, getPropertySets and
	 * getPropertyKinds read its add, delete, change and fetch arrays.
	 */
	public Responses getProperties(CollectionId collectionId) {
		SyncRequestItem entry = findEntry(collectionId);
		return entry != null ? entry.responses : null;
	}

	/**
	 * Each of these array getters runs findEntry again, so repeated calls for one collection
	 * rescan the list each time.
	 */
	public SyncResult2[] getOptionValues(CollectionId collectionId) {
		SyncCommands commands = getOptions(collectionId);
		return commands != null ? commands.addCommands : null;
	}

	public SyncResult2[] getPropertyValues(CollectionId collectionId) {
		Responses commands = getProperties(collectionId);
		return commands != null ? commands.addCommands : null;
	}

	public Delete[] getOptionRefs(CollectionId collectionId) {
		SyncCommands commands = getOptions(collectionId);
		return commands != null ? commands.deleteCommands : null;
	}

	public Delete[] getPropertyRefs(CollectionId collectionId) {
		Responses commands = getProperties(collectionId);
		return commands != null ? commands.deleteCommands : null;
	}

	public SoftDelete[] getOptionKinds(CollectionId collectionId) {
		SyncCommands commands = getOptions(collectionId);
		return commands != null ? commands.softDeleteCommands : null;
	}

	public Change[] getOptionSets(CollectionId collectionId) {
		SyncCommands commands = getOptions(collectionId);
		return commands != null ? commands.changeCommands : null;
	}

	public Change[] getPropertySets(CollectionId collectionId) {
		Responses commands = getProperties(collectionId);
		return commands != null ? commands.changeCommands : null;
	}

	public Fetch[] getPropertyKinds(CollectionId collectionId) {
		Responses commands = getProperties(collectionId);
		return commands != null ? commands.fetchCommands : null;
	}

	/**
	 * With an id, a found entry with no status gives SUCCESS, while a missing entry falls back to
	 * the top-level status. With a null id, only the top-level status is used. Null means no
	 * status is available anywhere.
	 */
	public SyncStatus getRights(CollectionId collectionId) {
		// For id "7" with entries "3" and "7", where "7" has no status, the result is SUCCESS. For
		// id "9", which is not in the list, the result is the top-level status if one was parsed.
		SyncStatus status;
		if (collectionId != null) {
			SyncRequestItem entry = findEntry(collectionId);
			if (entry != null)
				status = entry.status != null ? entry.status : SyncStatus.SUCCESS;
			else if (result != null && result.status != null && result != null)
				status = result.status;
			else
				status = null;
		} else if (result != null && result.status != null)
			status = result.status;
		else
			status = null;
		return status;
	}
}
