/*
 * Downloads full message bodies for stored items from an ActiveSync server and writes them back to
 * local storage. fetchBodies loads each item's reference, groups references by folder, and sends
 * one Sync request per item holding a single Fetch with the folder's sync key. When the response
 * points at a body file, the file is trimmed if more data is available, parsed as MIME into HTML,
 * deleted, and stored through the session's addOrReplaceItem. Most per-item failures are logged as
 * a code without stopping the loop, and the method normally returns the code left by the last item
 * handled.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.command.SyncRequest2;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Fetch;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.Options;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncFlags;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.SyncResponse;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.viewer.model.MailModelBuilder;
import com.rentebex.mail.viewer.model.MessageModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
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

public class FetchBodiesTask {
	private static final String TAG = FetchBodiesTask.class.getSimpleName();

	/**
	 * Shared timestamp pattern with milliseconds; the static block sets GMT so the literal 'Z'
	 * suffix matches the formatted time.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static {
	    DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	private final Context context;
	private final int accountId;
	/**
	 * Local row ids of the items to fetch; null makes fetchBodies return 0 at once.
	 */
	private final long[] itemIds;
	
	/**
	 * Holds the HTML of the most recently parsed body, overwritten by each item that parses.
	 */
	private String bodyText;
	
	public FetchBodiesTask(Context context, int accountId, long[] itemIds) {
		this.context = context;
		this.accountId = accountId;
		this.itemIds = itemIds;
	}
	
	/**
	 * Returns 0 for a null id array and -102 or -103 when the account or mailbox cannot be opened.
	 * It returns 1 when the protocol version is at or above V14_0, and otherwise the code of the
	 * last processed item. It throws IllegalStateException when no id yields an ItemRef.
	 */
	public int fetchBodies() {
		ContentResolver cr;
		if(itemIds == null) {
			return 0;
		}
		
		cr = context.getContentResolver();
		AccountStore account;
		AttachmentStatusListener listener;
		try {
			account = AccountStore.getInstance(context);
			listener = account.getDatabase().getSession();
		} catch(ActivatedAccountNotFoundException anfe) {
			EventLog.logError(context, TAG, anfe.toString());
			return -102;
		} catch(MailboxNotReadyException mnre) {
			EventLog.logError(context, TAG, mnre.toString());
			return -103;
		}
		
		final ProtocolVersion accountProto = account.getProtocolVersion();
		if(accountProto.compareTo(ProtocolVersion.V14_0) >= 0
				) {
			// Newer protocol versions are not fetched here
			return 1;
		}
		
		Vector found;
		// Groups ItemRef objects by folder id so the sync key and folder type are read once per
		// folder; ids for which ItemRef.load returns null are skipped.
		HashMap map = new HashMap();
		for(long itemId : itemIds) {
			
			ItemRef ref = ItemRef.load(cr, accountId, itemId);
			if(ref != null) {
				found = (Vector)map.get(ref.folderId);
				if(found == null) {
					found = new Vector();
				}
				found.add(ref);
				map.put(ref.folderId, found);
			}			
		}
		if(map == null || map.isEmpty()) {
			throw new IllegalStateException("Cannot find item to fetch...");
		}

		// Prepare request
		SyncRequestItem[] requestItems = new SyncRequestItem[1];
		SyncData syncData = null;
		ItemRequestBuilder ibld;
		SyncCommands sc;
		CollectionId collectionId;
		Options options = Options.defaults();
	
		// Overwritten by every item handled; its final value is what the method returns.
		int resultValue = 1;		

		// HashMap key order is unspecified, so when items span several folders it is not fixed
		// which item's code is returned.
		for(Object folderIdObj: map.keySet()) {
			String folderId = (String) folderIdObj;
			found = (Vector<ItemRef>)map.get(folderId);
			if(found == null || found.isEmpty()) {
				continue;
			}
			 				
			// The sync key is read once per folder and reused for each of its items. A failed
			// initial-sync assertion is an Error thrown outside the per-item try, so it leaves
			// fetchBodies.
			String syncKey = listener.getFolderSyncKey(accountId, folderId);
			ibld = ItemRequestBuilder.create(syncKey);	
			Assert.assertFalse("Initial synchronization on the specified folder must be completed before Fetch operation.",
					ItemSyncWorker.needsInitialSync(ibld));

			// Build request body
			final int type = AttachmentStatusListener.getFolderType(cr, accountId, folderId);
			final ClassType classType = ClassType.fromCode(type);
			collectionId = CollectionId.create(folderId);

			// These one-slot arrays are reused, so each pass overwrites index 0 and every request
			// fetches exactly one server id.
			Fetch[] fetches = new Fetch[1];
			for(ItemRef ir : (Vector<ItemRef>) found) {
				try {
					// An assertion failure is an Error, not an Exception, so none of the per-item
					// handlers below catch it.
					Assert.assertNotNull("ItemId should not be NULL.", ir.itemId);
					fetches[0] = Fetch.fromServerId(ir.itemId);
					sc = SyncCommands.fromFetches(fetches);
					requestItems[0] = SyncRequestItem.create(classType, ibld, null, collectionId, null, null, SyncFlags.create(false), null, options, sc);
					syncData = SyncData.create(requestItems);
					SyncRequest2 syncCommand = new SyncRequest2(
							context,
							account.buildProperties(false),
							syncData);

					SyncRequest2 theCommand;
					SyncResponse syncResponse;
					
					try {
						theCommand = syncCommand;
						syncResponse = (SyncResponse)theCommand.execute();
					} catch(CommandException ce) {
						// A CommandException triggers provisioning and one retry with rebuilt
						// account properties; any provisioning result other than 1 becomes an
						// EncodingException. Anything thrown inside this catch skips the sibling
						// handler and reaches the outer per-item handlers. For example, that
						// EncodingException becomes -7 and a repeated CommandException becomes -8.
						int provisionResult = new ProvisionOperation(context).runProvision();
						if(provisionResult == 1) {
							syncCommand = new SyncRequest2(
									context,
									account.buildProperties(false),
									syncData);

							theCommand = syncCommand;
							syncResponse = (SyncResponse)theCommand.execute();
						} else {
							throw new EncodingException("Provision failed..." + provisionResult);
						}
					} catch (Exception e) {
						// The OutOfMemoryError thrown here is mapped to -106 by the outer handler;
						// every other exception is rethrown unchanged.
						if(e instanceof ActiveSyncException
								&& ((ActiveSyncException)e).getErrorCode() == 0) {
							// Address insufficient memory error case...
							throw new OutOfMemoryError();
						} else {
							throw e;
						}
					}

					Assert.assertNotNull(syncResponse);
					// The window size becomes this item's result code. Only when it is 1 and the
					// filter type is also 1 is a body file read.
					resultValue = syncResponse.getWindowSize();
					if(resultValue == 1 && syncResponse.getFilterType() == 1) {
						// Body file
						FileInputStream fis = null;
						File f = null;
						// In this response the sync-key field carries the body file path, the
						// status field its size and the collection count the truncation value;
						// size and truncation go into mime_size and mime_truncated.
						String path = syncResponse.getSyncKey();
						int size = syncResponse.getStatus();
						int truncated = syncResponse.getCollectionCount();
						boolean moreAvailable = syncResponse.isMoreAvailable();
						String itemId = syncResponse.getCollectionId();
						ContentValues cv = new ContentValues();
						if(path == null) {
							// A null path returns -999 immediately, abandoning every item not yet
							// processed, including those in other folders.
							return -999;
						} else {
							f = new File(path);
						}
						cv.put("mime_size", size);
						cv.put("mime_truncated", truncated);
						// If the file does not exist, only the size and truncation columns are
						// written below.
						if(f.exists()) {
							if(moreAvailable) {
								// When the response reports more data available, the tail is cut
								// at its first zero byte before parsing.
								trimFileTail(f);
							}
							fis = new FileInputStream(f);
							
							try {
								BufferedInputStream bis = new BufferedInputStream(fis);

								MailModelBuilder mmBuilder = MailModelBuilder.create(context.getCacheDir().getPath(), false);
								mmBuilder.configure(false);
								mmBuilder.parse(bis);
								MessageModel messageModel = mmBuilder.build();
								
								bodyText = messageModel.getHtml();
								// The parsed HTML replaces the stored body, marked not truncated
								// with body type 2, and mime_data is cleared.
								cv.put("body", messageModel.getHtml());
								cv.put("body_truncated", 0);
								cv.put("body_type", 2);

								if(!cv.containsKey("mime_size")) {
									cv.put("mime_size", -1);
								}
								cv.putNull("mime_data");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (org.apache.james.mime4j.MimeIOException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch(OutOfMemoryError e) {
								e.printStackTrace();
								throw e;
							} finally {
								if(fis != null) {
									try {
										fis.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								if(f != null) {
									f.delete();
								}
							}
						}
						// Stores the columns under the item id taken from the response rather than
						// the id that was requested.
						listener.addOrReplaceItem(2, cv, folderId, itemId, true);				
					}
				} catch (HttpResponseException e) {
					// The HTTP status itself becomes the result, so a 401 reply yields 401 and
					// positive codes can come from either the window size or HTTP.
					resultValue = e.getStatusCode();
					EventLog.logError(context, TAG, e.toString());
				} catch (IllegalStateException e) {
					// Bad HTTP response
					resultValue = 0;
					EventLog.logError(context, TAG, e.toString());
				} catch (SocketException e) {
					// Connection refused
					resultValue = -1;
					EventLog.logError(context, TAG, e.toString());
				} catch (SocketTimeoutException e) {
					// Connection timed out
					resultValue = -2;
					EventLog.logError(context, TAG, e.toString());
				} catch (InterruptedIOException e) {
					// Connection aborted
					resultValue = -12;
					EventLog.logError(context, TAG, e.toString());
				} catch (UnknownHostException e) {
					// Unknown host
					resultValue = -3;
					EventLog.logError(context, TAG, e.toString());
				} catch (SSLException e) {
					resultValue = -4;
					EventLog.logError(context, TAG, e.toString());
				} catch (DataException e) {
					resultValue = -5;
					EventLog.logError(context, TAG, e.toString());
				} catch (EmptyResponseException e) {
					resultValue = -6;
					EventLog.logError(context, TAG, e.toString());
				} catch (EncodingException e) {
					resultValue = -7;
					EventLog.logError(context, TAG, e.toString());
				} catch (CommandException e) {
					resultValue = -8;
					EventLog.logError(context, TAG, e.toString());
				} catch (MalformedURLException e) {
					resultValue = -13;
					EventLog.logError(context, TAG, e.toString());
				} catch (ProtocolException e) {
					resultValue = -14;
					EventLog.logError(context, TAG, e.toString());
				} catch (ClientProtocolException e) {
					resultValue = -15;
					EventLog.logError(context, TAG, e.toString());
				} catch (IOException e) {
					// General IO error
					resultValue = -16;
					EventLog.logError(context, TAG, e.toString());
				} catch(ActiveSyncException e) {
					resultValue = -999;
					EventLog.logError(context, TAG, e.toString());
				} catch(OutOfMemoryError e) {
					resultValue = -106;
					EventLog.logError(context, TAG, e.toString());
				} catch(Exception e) {
					/*
					 * NOTE: Unexpected errors are processed here...
					 */
					e.printStackTrace();
					resultValue = -106;
					EventLog.logError(context, TAG, e.toString());
				}
			}
		}
		
		return resultValue;
	}

	/**
	 * Within the last 200 bytes, cut the file off at the first zero('\0') byte or at EOF
	 * @param f: the truncated file to trim
	 */
	private void trimFileTail(File f) {
		final long scanLength = 200L;
		long cursor;
		long fLength;
		int c;
		RandomAccessFile raf;
		
		fLength = f.length();
		// Files of 200 bytes or fewer are left as they are; for a 1000-byte file the scan starts
		// at offset 800.
		if(fLength > scanLength) {
			cursor = fLength - scanLength;
		} else {
			return;
		}
		try {
			raf = new RandomAccessFile(f, "rw");
			raf.seek(cursor);
			while(cursor < fLength) {
				c = raf.read();
				// The first zero byte sets the new length, so a zero at offset 950 leaves a
				// 950-byte file. If none is found, the loop stops at the old length and nothing
				// changes.
				if(c == '\0' || c == -1) {
					raf.setLength(cursor);
					break;
				} else {
					cursor++;
				}
			}
			
			raf.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
