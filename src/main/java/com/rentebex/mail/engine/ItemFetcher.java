/*
 * Downloads full MIME content for cached mail rows and hands it to NativeSMIME for decoding.
 * fetchItems loads each row's folder and server ids and groups them by folder. Per item, it either
 * reuses a MIME file already on disk or sends a one-item ActiveSync Sync request with a Fetch
 * command, retrying once after provisioning when the server demands it. Per-item failures are
 * logged and mapped to negative codes, and processing moves on to the next item. The method
 * returns the last item's code, 0 for null ids, or -102 or -103 when the account store is
 * unavailable.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Fetch;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.Options;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncFlags;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.command.SyncRequest;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.SyncStreamResponse;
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

public class ItemFetcher {
	private final static String logTag = FetchBodiesTask.class.getSimpleName();
	
	private final Context context;
	private final int accountId;
	private final long[] itemIds;
	
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	static {
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * itemIds are row ids in the account's cache table; null makes fetchItems return 0 without
	 * touching the store.
	 */
	public ItemFetcher(Context context, int accountId, long[] itemIds) {
		this.context = context;
		this.accountId = accountId;
		this.itemIds = itemIds;
	}
	
	
	public int fetchItems() {
		if (itemIds == null) {
			return 0;
		}
		
		ContentResolver cr = context.getContentResolver();
		AttachmentStatusListener listener;
		AccountStore as;

		try {
			as = AccountStore.getInstance(context);
			// The session supplies each folder's sync key for the requests built below.
			listener = as.getDatabase().getSession();

		} catch (ActivatedAccountNotFoundException e) {
			EventLog.logError(context, logTag, e.toString());
			return -102;

		} catch (MailboxNotReadyException e) {
			EventLog.logError(context, logTag, e.toString());
			return -103;
		}


		// Groups loaded rows by folder id so each folder's sync key, class type and collection id
		// are looked up once; rows that cannot be loaded are skipped.
		HashMap<String, Vector<ItemRef>> folderMap = new HashMap<String, Vector<ItemRef>>();
		for (long id : itemIds) {
			ItemRef item = ItemRef.load(cr, accountId, id);
			if (item != null) {
				Vector<ItemRef> vector = folderMap.get(item.folderId);
				if (vector == null) {
					vector = new Vector<ItemRef>();
				}
				vector.add(item);
				folderMap.put(item.folderId, vector);
			}
		}

		// Thrown outside the per-item handlers, so it escapes fetchItems when none of the ids
		// matches a cached row.
		if ((folderMap == null) || folderMap.isEmpty()) {
			throw new IllegalStateException("Cannot find item to fetch...");
		}


		int resultCode = 1;
		// Single-slot arrays reused for every request; each iteration overwrites slot 0 before
		// building its request.
		SyncRequestItem[] items = new SyncRequestItem[1];
		Options options = Options.defaults();
		for (String serverId : folderMap.keySet()) {
			Vector<ItemRef> vector = folderMap.get(serverId);
			if ((vector != null) && !vector.isEmpty()) {
				ItemRequestBuilder builder = ItemRequestBuilder.create(listener.getFolderSyncKey(accountId, serverId));
				// If a folder has not finished its initial sync, this assertion throws an Error
				// that no handler here catches, so the whole fetch stops.
				Assert.assertFalse("Initial synchronization on the specified folder must be completed before Fetch operation.", ItemSyncWorker.isInitialSync(builder));

				ClassType classType = ClassType.fromCode(AttachmentStatusListener.getFolderType(cr, accountId, serverId));
				CollectionId collectionId = CollectionId.create(serverId);
				Fetch[] fetches = new Fetch[1];
				for (ItemRef item : vector) {
					String filename = null;
					try {
						// Assertion failures are Errors, so a null item id also escapes the
						// Exception handlers below.
						Assert.assertNotNull("ItemId should not be NULL.", item.itemId);

						filename = NativeSMIME.getMimeFileName(item.rowId);
						File outFile = AttachmentLoader.getFile(context, filename);
						// A MIME file left from an earlier download is decoded directly and the
						// network is skipped. If the file vanishes before it can be opened, the
						// FileNotFoundException falls through to a fresh fetch.
						if (outFile.exists()) {
							try {
								resultCode = processMimeFile(item.rowId, outFile.getAbsolutePath());
								continue;

							} catch (FileNotFoundException e) {
								// NOP, but need to read again.
							}
						}
						fetches[0] = Fetch.fromServerId(item.itemId);
						SyncCommands sync = SyncCommands.fromFetches(fetches);
						// Builds a Sync request for this folder that carries only a Fetch of this
						// item's server id, together with the MIME file name for this row.
						items[0] = SyncRequestItem.create(classType, builder, null, collectionId, null, null, SyncFlags.create(false), null, options, sync);
						SyncData data = SyncData.create(items);


						SyncRequest request = new SyncRequest(context, as.buildProperties(false), data, filename);
						SyncStreamResponse response = null;
						try {
							response = (SyncStreamResponse) request.execute();

						} catch (CommandException e) {
							// プロビジョニングエラー発生時は，もう一回リトライする
							final int provResult = new ProvisionOperation(context).runProvision();
							if (provResult != 1) {
								throw new EncodingException("Provision failed..." + provResult);
							}

							request = new SyncRequest(context, as.buildProperties(false), data, filename);
							response = (SyncStreamResponse) request.execute();

						} catch (Exception e) {
							// Other exceptions are rethrown to the typed handlers below. An
							// ActiveSyncException with error code 0 is turned into
							// OutOfMemoryError, which the outer handler maps to -106.
							if (!(e instanceof ActiveSyncException)) {
								throw e;
							}

							ActiveSyncException ope = (ActiveSyncException) e;
							if (ope.getErrorCode() != 0) {
								throw e;
							}

							throw new OutOfMemoryError();
						}

						Assert.assertNotNull(response);
						// A count of 1 counts as success and triggers decoding of the downloaded
						// file; any other count is kept as this item's result.
						resultCode = response.getCount();

						// response mimeをチェックする.
						if (resultCode == 1) {
							try {
								// MIMEファイルに暗号処理を行う
								filename = response.getMimeFilePath();
								if (filename == null) {
									// A missing file path maps to -6 through the
									// EmptyResponseException handler.
									throw new EmptyResponseException("Failed to get sign mime file.");
								}
								resultCode = processMimeFile(item.rowId, filename);

							} catch (SecurityException e) {
								// A SecurityException from decoding is wrapped so that it maps to
								// -999.
								throw new ActiveSyncException(e);
							}
						}

					} catch (HttpResponseException e) {
						// Handlers list subclasses before their supertypes: HttpResponseException
						// before ClientProtocolException, SocketTimeoutException before
						// InterruptedIOException, and all of these before IOException. Any other
						// order would not compile. An HTTP error reports its own status code as
						// the result.
						resultCode = e.getStatusCode();
						EventLog.logError(context, logTag, e.toString());
						
					} catch (IllegalStateException e) {
						resultCode = 0;
						EventLog.logError(context, logTag, e.toString());

					} catch (SocketException e) {
						resultCode = -1;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (SocketTimeoutException e) {
						resultCode = -2;
						EventLog.logError(context, logTag, e.toString());

					} catch (InterruptedIOException e) {
						resultCode = -12;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (UnknownHostException e) {
						resultCode = -3;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (SSLException e) {
						resultCode = -4;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (DataException e) {
						resultCode = -5;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (EmptyResponseException e) {
						resultCode = -6;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (EncodingException e) {
						resultCode = -7;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (CommandException e) {
						resultCode = -8;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (MalformedURLException e) {
						resultCode = -13;
						EventLog.logError(context, logTag, e.toString());

					} catch (ProtocolException e) {
						resultCode = -14;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (ClientProtocolException e) {
						resultCode = -15;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (IOException e) {
						resultCode = -16;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (ActiveSyncException e) {
						resultCode = -999;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (OutOfMemoryError e) {
						resultCode = -106;
						EventLog.logError(context, logTag, e.toString());
						
					} catch (Exception e) {
					    e.printStackTrace();
						resultCode = -106;
						EventLog.logError(context, logTag, e.toString());
					}

				}

			}
		}
		// Only the last item's code survives; earlier failures are visible only in the event log.
		return resultCode;
	}
	
	
	/**
	 * Decodes one row's MIME file with NativeSMIME. Opening the file happens before the try, so a
	 * missing file throws FileNotFoundException to the caller. Results 0 and 1 both become 1, and
	 * an unexpected exception gives -3. On success the file is deleted, so a later fetch downloads
	 * the item again. For example, decodeMime returning 0 becomes 1, the file is removed, and
	 * releaseMime runs; a result of -18 skips releaseMime.
	 */
	private int processMimeFile(long rowId, String filename) throws FileNotFoundException {
		InputStream in = null;

		File mimeFile = new File(filename);
		int result = 1;

		in = new FileInputStream(mimeFile);
		NativeSMIME smime = new NativeSMIME();

		try {
			result = smime.decodeMime(context, rowId, in, true);
			if (result == 0 || result == 1) {
				result = 1;
			}

		} catch (Exception e) {
			// 予期せぬ例外処理.
			e.printStackTrace();
			result = -3;

		} finally {
			if (in != null) {
				try {	
					in.close();
				} catch (Exception e) {}
			}
			// result is still 1 when an Error escaped, so the file is removed then too
			if (result == 1) {
				mimeFile.delete();
			}
		}
		
		// 後処理
		if (result != -18) {
			smime.releaseMime(context, rowId);
		}
		return result;
	}
}
