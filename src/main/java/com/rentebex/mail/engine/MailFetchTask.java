/*
 * Fetches the full content of items of one folder type from the server, stores it through the
 * account's database session and returns an integer status code. execute reads account settings to
 * build body preferences, then takes one of two paths: servers at or above the ItemOperations
 * version get one batched ItemOperations request for all items, while older servers get one Sync
 * request with Fetch commands per folder. On both paths a failed command is sent again, after
 * provisioning first when the failure is a CommandException. Successful items are stored and may
 * start an attachment download. Exceptions are mapped to codes in one outer catch chain, and
 * buildItemValues turns an ItemOperations result into column values.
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
import com.rentebex.mail.engine.command.ItemOperationsCommand;
import com.rentebex.mail.engine.command.SyncCommand;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.a.a.body.BodyTypeElement;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.AttachmentFetchRequest;
import com.rentebex.mail.engine.sync.request.FetchRequest;
import com.rentebex.mail.engine.sync.request.ItemOperationsStatus;
import com.rentebex.mail.engine.a.a.search.LongIdExpression;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.a.a.sync.Fetch;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.Options;
import com.rentebex.mail.engine.a.a.sync.ServerId;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncFlags;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.a.a.sync.Truncation;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.response.ItemOperationsResponse;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.AddressUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public final class MailFetchTask
{
	/**
	 * Tag for every EventLog.logError call made here.
	 */
	private static final String logTag = MailFetchTask.class.getSimpleName();
    /**
     * Shared parser for date_received. The pattern requires milliseconds and a quoted Z suffix, so
     * a received date in any other shape fails to parse and buildItemValues stores the current
     * time instead.
     */
    private static final SimpleDateFormat utcDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

	// The context used for this task.
    private final Context context;
    /**
     * Folder type code passed to every lookup, query and session call. It also picks the switch
     * case that stores results: only type 2 is stored on the ItemOperations path, and types 2 to 5
     * on the Sync path.
     */
    private final int folderType;
    
    // The item ids to fetch.
    private final long[] itemIds;
    
    static {
    	// The Z in the pattern is quoted text, not a zone field, so without fixing the zone to GMT
    	// the timestamps would be read in the device's default zone.
    	utcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Stores its arguments without checks; a null itemIds is only detected when execute runs.
     */
    public MailFetchTask(final Context context, final int folderType, final long[] itemIds)
    {
    	this.context = context;
    	this.folderType = folderType;
        this.itemIds = itemIds;
    }

    /*
     * Fetches the items.
     */
    public int execute()
    {
    	// Default result, also returned when the folder kind row is missing.
    	int result = 1;
        // Null ids return 0 before the account is touched. An empty array passes here but finds no
        // request to send, which also ends in 0.
        if (itemIds == null) {
        	result = 0;
        	return result;
        }

        final ContentResolver resolver = context.getContentResolver();
        final AccountStore config;
        AttachmentStatusListener session = null;
        
        try {
            // The account store and its session must both be available. These two failures return
            // -102 and -103 directly, outside the main catch chain.
            config = AccountStore.getInstance(context);
            session = config.getDatabase().getSession();
        }
        catch (final ActivatedAccountNotFoundException e) {
            EventLog.logError(context, logTag, e.toString());
            return -102;
        }
        catch (final MailboxNotReadyException e) {
            EventLog.logError(context, logTag, e.toString());
            return -103;
        }
    	
        try {
        	{
                // Reads the body_type column for this folder type; a null result ends the task
                // with the default code 1.
                final ContentValues folderKindValues = FolderKindColumns.queryFolderKindForAccount(resolver,
                		new String[] {"body_type"}, folderType);
                if (folderKindValues == null) {
                	EventLog.logError(context, logTag, "FolderKind should be not null");
                	// The folderKind should be not null.
                    result = 1;
                    return result;
                }

                // Configure the body preferences and attachments
                final int bodyType = folderKindValues.getAsInteger("body_type");
                
                BodyPreference[] bodyPreferences = null;
                
            	// Truncation limits come from the account settings and are passed unchanged into
            	// each BodyPreference.
            	final int maxBodyTruncationSize = config.getInt("max_email_body_truncation_size");
            	final int maxHtmlBodyTruncationSize = config.getInt("max_email_html_body_truncation_size");
            	
            	final boolean showHtmlBody = config.getBoolean("allow_html_email");
            	final boolean isAttachmentEnabled = config.getBoolean("attachments_enabled"); 
            	
            	// Configure the body preferences and attachments.
            	if (showHtmlBody == true) {
                	// When HTML is allowed, body_type 9 asks for both plain text and HTML, 1 for
                	// plain text only and 2 for HTML only. Any other value leaves bodyPreferences
                	// null, so the request carries no body preference.
                	if (bodyType == 9) {
                		bodyPreferences = new BodyPreference[] {
                			BodyPreference.create(Integer.valueOf(BodyTypeElement.PLAIN_TEXT.getValue()), Integer.valueOf(maxBodyTruncationSize), Integer.valueOf(0)),
                			BodyPreference.create(Integer.valueOf(BodyTypeElement.HTML.getValue()), Integer.valueOf(maxHtmlBodyTruncationSize), Integer.valueOf(0)),
                    	};
                	}
                	else if (bodyType == 1) {
                		bodyPreferences = new BodyPreference[] {
                			BodyPreference.create(Integer.valueOf(BodyTypeElement.PLAIN_TEXT.getValue()), Integer.valueOf(maxBodyTruncationSize), Integer.valueOf(0)),
                		};
                	}
                	else if (bodyType == 2) {
                		bodyPreferences = new BodyPreference[] {
                			BodyPreference.create(Integer.valueOf(BodyTypeElement.HTML.getValue()), Integer.valueOf(maxHtmlBodyTruncationSize), Integer.valueOf(0)),
                		};
                	}
            	}
            	else {
            		// With HTML disabled, the folder's body_type is ignored and only plain text is
            		// requested.
            		bodyPreferences = new BodyPreference[] {
            			BodyPreference.create(Integer.valueOf(BodyTypeElement.PLAIN_TEXT.getValue()), Integer.valueOf(maxBodyTruncationSize), Integer.valueOf(0)),
            		};
            	}

            	// Stays null on the Sync path; on the ItemOperations path it is filled from the
            	// vector before the batch is built.
            	FetchRequest[] fetchRequests = null;
	            // A protocol version of at least ITEM_OPERATIONS_VERSION selects one batched
	            // ItemOperations request for all ids. Older versions fall to the per-folder Sync
	            // Fetch branch.
	            if (config.getProtocolVersion().compareTo(ProtocolVersion.ITEM_OPERATIONS_VERSION) >= 0) {
	            	{
		            	// One options object carrying only the body preferences is shared by every
		            	// fetch request in the batch.
		            	final AttachmentFetchRequest aFetchRequest = new AttachmentFetchRequest(null,
		            			null, null, bodyPreferences);
		            	final Vector<FetchRequest> fetchRequestVector = new Vector<FetchRequest>(itemIds.length);

		            	for (final long id : itemIds) {
							// A null means no row could be loaded for this id; the id is skipped
							// rather than failing the batch.
							final ItemRef info = ItemRef.load(resolver, folderType, id);
							if (info == null) {
								continue;
							}

							// Search folder items have no collection id to send, so they are
							// addressed by long id. All other items use collection id plus server
							// id.
							if (info.folderId.equals("rentebex:search_folder")) {
								fetchRequestVector.add(new FetchRequest(LongIdExpression.of(info.itemId), aFetchRequest));
							}
							else {
								final CollectionId collectionId = CollectionId.create(info.folderId);
								final ServerId serverId = ServerId.create(info.itemId);
								fetchRequestVector.add(new FetchRequest(collectionId, serverId, aFetchRequest));
							}
		            	} // end of for.

		            	// The exception is caught below and becomes result 0, for example when
		            	// three ids are given and none of their rows can be loaded.
		            	if (fetchRequestVector.size() == 0) {
		            		throw new IllegalStateException("Cannot find item to fetch...");
		            	}

		            	fetchRequests = fetchRequestVector.toArray(new FetchRequest[0]);
	            	}

					final AttachmentBatch attachmentBatch = new AttachmentBatch(fetchRequests);
					// The first attempt uses buildProperties(false). That flag is the only thing
					// that changes when a general failure leads to another attempt.
					final ItemOperationsCommand command =
						new ItemOperationsCommand(context, config.buildProperties(false), attachmentBatch, null);

					ItemOperationsResponse response = null;
					try {
						final Object result1 = command.execute();
						response = (ItemOperationsResponse)result1;
					}
					catch (final CommandException notProvisionedException) {
            			final int provisionResult = (new ProvisionOperation(context)).runProvision();
            			if (provisionResult != 1) {
            				throw new EncodingException("Provision failed..." + provisionResult);
            			}

				        final ItemOperationsCommand retryCommand =
				        	new ItemOperationsCommand(context, config.buildProperties(false), attachmentBatch, null);
				        final Object result1 = retryCommand.execute();
						response = (ItemOperationsResponse)result1;
					}
					catch (final Exception ex) {
				        final ItemOperationsCommand retryCommand =
				        	new ItemOperationsCommand(context, config.buildProperties(true), attachmentBatch, null);
				        try {
							final Object result1 = retryCommand.execute();
							response = (ItemOperationsResponse)result1;
				        }
				        catch (final CommandException notProvisionedException) {
	            			final int provisionResult = (new ProvisionOperation(context)).runProvision();
	            			if (provisionResult != 1) {
	            				throw new EncodingException("Provision failed..." + provisionResult);
	            			}

	    					final ItemOperationsCommand retryCommand1 =
	    				        	new ItemOperationsCommand(context, config.buildProperties(true), attachmentBatch, null);
	    					final Object result1 = retryCommand1.execute();
	    					response = (ItemOperationsResponse)result1;
				        }
					}
					
					// junit's Assert throws an Error on a null response, and none of the catch
					// clauses in execute handle Errors.
					Assert.assertNotNull(response);
					
					// An empty result and a missing status are both reported as
					// EmptyResponseException, which maps to -6.
					if (response.getResult() == null) {
						throw new EmptyResponseException("Empty ItemOperations response.");
					}

					ItemOperationsStatus status = response.getStatusBlock();
	        		if (status == null) {
	        			throw new EmptyResponseException("Null ItemOperations status.");
	        		}

					// Per-item statuses are only read when the batch status is SUCCESS. The same
					// variable is reused for each item, so after the loop it holds the last item's
					// status.
					if (status == ItemOperationsStatus.SUCCESS) {
						final FetchRequest[] fids = response.getItems();
						if (fids != null) {
							for (int j = 0; j < fids.length; j++) {
								status = fids[j].getStatus();
								if (status == ItemOperationsStatus.SUCCESS) {
									final FetchRequest fid = fids[j];

									// Determines the folderId & itemId that were enumerated with fetch.
									String fetchFolderId = null;
									// Same rule as buildItemValues: a missing collection id means
									// the search folder.
									if (fid.collectionId != null) {
										fetchFolderId = fid.collectionId.getValue();
									}
									else {
										fetchFolderId = "rentebex:search_folder";
									}

									String fetchItemId = null;
									if (fid.serverId != null) {
										fetchItemId = fid.serverId.getValue();
									}
									else if (fid.longId != null) {
										fetchItemId = fid.longId.getValue();
									}

									Assert.assertNotNull(fetchFolderId);
									Assert.assertNotNull(fetchItemId);

									// Only folder type 2 stores fetched items on this path; for
									// other types, successful results are not written.
									switch (folderType) {
									case 2:
									{
										final ContentValues values = buildItemValues(fid);
										if ((values != null) && (values.size() > 0)) {
											// Any non-zero truncation flag is stored as -1, so the
											// zero check below still separates complete bodies
											// from truncated ones.
											if (values.getAsInteger("body_truncated").intValue() != 0) {
												values.put("body_truncated", -1);
											}

											// A download is only considered when the session
											// reports it stored the row, because the row id is
											// then looked up from the stored folder and item ids.
											if (session.addOrReplaceBodyFetchItem(2, values, fetchFolderId, fetchItemId, true)) {
												final long bodyItemId =
													AttachmentStatusListener.getItemRowId(resolver, folderType, fetchFolderId, fetchItemId);

												// Start to download the attachment.
												if (isAttachmentEnabled && (values.getAsInteger("body_truncated").intValue() == 0) &&
													(fid.getFetchOptions() != BodyTypeElement.PLAIN_TEXT)) {
													// Attachments are requested only when enabled, when
													// the body is complete and when the fetch options
													// are not plain text.
													SyncControllerService.downloadAttachment(context, bodyItemId);
												}
											}
										}

										break;
									} // end of case.
									default:
										break;
									} // end of switch.
								}
								else {
									EventLog.logError(context, logTag, "ItemOperations[Fetch] failed... " + status);
								}
							} // end of for.
						}
					}
					else {
						EventLog.logError(context, logTag, "ItemOperations failed... " + status);
					}

					// With a successful batch this is the last item's status, or SUCCESS when the
					// response lists no items; otherwise it is the batch status.
					result = status.getValue();
	            }
	            else {
					// Map the folderIds to ItemRef.
					final Map<String, Vector<ItemRef>> map = new HashMap<String, Vector<ItemRef>>();

					for (final long id : itemIds) {
						final ItemRef info = ItemRef.load(resolver, folderType, id);
						if (info == null)
							continue;

						// Groups the items by folder id so each folder gets one Sync request
						// naming all of its items. Putting the same vector back again leaves the
						// map unchanged.
						Vector<ItemRef> infoList = map.get(info.folderId);
						if (infoList == null) {
							infoList = new Vector<ItemRef>();
						}

						infoList.add(info);
						map.put(info.folderId, infoList);
					}

					// Checks for the empty items.
	            	if ((map == null) || map.isEmpty()) {
	            		// Reached when no id resolved to a row; the exception is caught below and
	            		// returned as 0.
	            		throw new IllegalStateException("Cannot find item to fetch...");
	            	}

					// The sync requests.
					final SyncRequestItem[] requests = new SyncRequestItem[1];
					// Every folder uses the same options: never truncate, plus the body
					// preferences chosen above.
					final Options options = Options.create(
							Integer.valueOf(Truncation.neverTruncate.getValue()),
							bodyPreferences);

	            	// HashMap key order is unspecified, so folders are synced in no fixed order.
	            	final Set<String> keys = map.keySet();
	            	for (final String key : keys) {
	            		final Vector<ItemRef> refs = map.get(key);
	            		if ((refs != null) && (refs.isEmpty() == false)) {
	            			// The folder sync key.
	                        final String syncKey = session.getFolderSyncKey(folderType, key);
	                        // Wraps the folder's stored sync key for the request. Fetch needs a
	                        // key left by a completed initial sync.
	                        final ItemRequestBuilder version =
	                            ItemRequestBuilder.create(syncKey);

	                        // A failed assertion is an Error that is not caught below, so it ends
	                        // execute without syncing the remaining folders.
	                        Assert.assertFalse("Initial synchronization on the specified folder must be completed before Fetch operation.",
	                            ItemSyncWorker.isSyncing(version));

	        				// The class type sent comes from the folder's own stored type, looked
	        				// up per folder id.
	        				final int itemType = AttachmentStatusListener.getFolderType(resolver, folderType, key);

	        				final ClassType classType = ClassType.fromCode(itemType);
	        				final CollectionId collectionId = CollectionId.create(key);

	        				SyncCommands commands = null;
	        				{
	        					// One Fetch per item by server id; a null item id fails the
	        					// assertion.
	        					final Fetch[] fids = new Fetch[refs.size()];
	        					for (int j = 0; j < fids.length; j++) {
	        		        		final ItemRef ref = refs.get(j);

	        		        		Assert.assertNotNull("ItemId should not be NULL.", ref.itemId);
	        		        		fids[j] = Fetch.fromServerId(ref.itemId);
	        		        	}
	        					
	        					commands = SyncCommands.fromFetches(fids);
	        				}

	        				// The single array slot is overwritten for each folder, and this
	        				// folder's command is sent before the next overwrite, so each Sync
	        				// carries one collection.
	        				requests[0] = SyncRequestItem.create(
	        						classType,
	        						version,
	        						null,
	        						collectionId,
	        						null,
	        		                null,
	        		                SyncFlags.create(false),
	        		                null,
	        		                options,
	        		                commands);

	        				final SyncData syncData = SyncData.create(requests);

			            	// Same retry scheme as the ItemOperations path: provision and resend
			            	// after a CommandException, or resend with buildProperties(true) after
			            	// any other exception.
			            	SyncCommand command = new SyncCommand(context, config.buildProperties(false), syncData);
			    			SyncCollectionResponse response = null;
		        			try {
	        					final Object result1 = command.execute();
	        					response = (SyncCollectionResponse)result1;
		        			}
		        			catch (final CommandException notProvisionedException) {
                				// The synchronization failed; provision the device.
    	        				final int provisionResult = (new ProvisionOperation(context)).runProvision();
    	        				if (provisionResult != 1) {
    	        					throw new EncodingException("Provision failed..." + provisionResult);
    	        				}
    	        				
    	        				// Try command again
    	    					command = new SyncCommand(context, config.buildProperties(false), syncData);
    	    					final Object result1 = command.execute();
    	    					response = (SyncCollectionResponse)result1;
		        			}
		        			catch (final Exception ex) {
		    					command = new SyncCommand(context, config.buildProperties(true), syncData);
		    					try {
		    						final Object result1 = command.execute();
		    						response = (SyncCollectionResponse)result1;
		    					}
		    		        	catch (final CommandException notProvisionedException) {
	    	        				final int provisionResult = (new ProvisionOperation(context)).runProvision();
	    	        				if (provisionResult != 1) {
	    	        					throw new EncodingException("Provision failed..." + provisionResult);
	    	        				}
	    	        				
	    	        				// Try command again
	    	    					command = new SyncCommand(context, config.buildProperties(true), syncData);
	    	    					final Object result1 = command.execute();
	    	    					response = (SyncCollectionResponse)result1;
		    		        	}
		        			}

		        			Assert.assertNotNull(response);
		        			
	        				if (response.getResult() == null) {
	        					throw new EmptyResponseException("Empty Sync response.");
	        				}
	        				
	                		// The new sync key is saved before the status is checked, so later
	                		// Syncs on this folder start from it even when this one reports a
	                		// failure.
	                		final ItemRequestBuilder currentVersion = response.getBody(collectionId);
	                		if (currentVersion != null) {
	                			AttachmentStatusListener.updateFolderSyncKey(resolver, folderType, key, currentVersion.getValue());
	                		}

	                		// A missing status aborts all remaining folders with
	                		// EmptyResponseException, which maps to -6.
	                		SyncStatus status = response.getRights(collectionId);
	                		if (status == null) {
	                			throw new EmptyResponseException("Null Sync status.");
	                		}

	                		if (status == SyncStatus.SUCCESS) {
	    						// The status variable is reused per item, so the last item's
	    						// status is what reaches the result.
	    						final Fetch[] fids = response.getPropertyKinds(collectionId);
	    						if (fids != null) {
									for (int j = 0; j < fids.length; j++) {
										status = fids[j].getStatus();
										if (status == SyncStatus.SUCCESS) {
		            						final Fetch fid = fids[j];

		                            		// The object data.
		                        			final ApplicationData data = fid.applicationData;

		        							switch (folderType) {
		        							case 2: {
		        								{
		        									final ContentValues values = ItemSyncWorker.toBodyValues(null, null, data);
		        									// As on the ItemOperations path, any non-zero
		        									// truncation flag becomes -1.
		        									if (values.getAsInteger("body_truncated").intValue() != 0) {
		        										values.put("body_truncated", -1);
		        									}
		        									
		        									// Change the mime_size.
		        									values.put("mime_size", 0);
		        				                    // The stored body type is always 1 on this path,
		        				                    // whatever type the server returned.
		        				                    values.put("body_type", 1);

		        									// Uses addOrReplaceItem, unlike the ItemOperations
		        									// path, and always writes the row before any
		        									// download starts.
		        									session.addOrReplaceItem(2, values, key, fid.serverId.getValue(), true);
		        									
		        									// Starts attachment download.
	    		        	                        if (isAttachmentEnabled && (values.getAsInteger("body_truncated").intValue() == 0) &&
	    		        	                            (fid.getBodyType() != BodyTypeElement.PLAIN_TEXT)) {
	    		        	                            // The row id is looked up only after the row is
	    		        	                            // written, so the download refers to the stored
	    		        	                            // item.
	    		        	                            final long bodyItemId =
	    						                            AttachmentStatusListener.getItemRowId(resolver, folderType, key, fid.serverId.getValue());
	    		        	    	                    SyncControllerService.downloadAttachment(context, bodyItemId);
	    		        	                        }
		        								}
		        								
		        								break;
		        							}

		        							// Types 3, 4 and 5 are converted with toValues and
		        							// stored without truncation handling or attachment
		        							// downloads.
		        							case 3: {
		        								{
		        									final ContentValues values = ItemSyncWorker.toValues(null, null, data);
		        									session.addOrReplaceItem(3, values, key, fid.serverId.getValue(), true);
		        								}
		        								
		        								break;
		        							}
		        							
		        							case 4: {
		        								{
		        									final ContentValues values = ItemSyncWorker.toValues(null, null, data);
		        									session.addOrReplaceItem(4, values, key, fid.serverId.getValue(), true);
		        								}
		        								
		        								break;
		        							}

		        							case 5: {
		        								{
		        									final ContentValues values = ItemSyncWorker.toValues(null, null, data);
		        									session.addOrReplaceItem(5, values, key, fid.serverId.getValue(), true);
		        								}
		        								
		        								break;
		        							}
		        							
		        							default:
		        								break;
		        							} // end of switch.
										}
										else {
											EventLog.logError(context, logTag, "Sync[Fetch] failed... " + status);
										}
	    							} // end of for.
	    						}
	                		}
	                		else {
	                			EventLog.logError(context, logTag, "Sync failed... " + status);
	                		}

	                		// Overwritten for each folder, so with several folders the code
	                		// returned is that of the last folder synced. If one folder succeeds
	                		// and another fails, either code may come back, depending on map
	                		// order.
	                		result = status.getValue();
	            		}
	            	} // end of for.
	            } // end of if.
        	}
    	}
        catch (final HttpResponseException e) {
        	// An HTTP error status is returned as is; for example, a 503 reply makes execute
        	// return 503, which is positive and so apart from the negative codes. This clause must
        	// come before ClientProtocolException, its superclass.
        	result = e.getStatusCode();
            EventLog.logError(context, logTag, e.toString());
        }
        catch (final IllegalStateException e) {
            EventLog.logError(context, logTag, e.toString());
            result = 0;
        }
        catch (final SocketException e) {
            // Each specific IOException subclass is caught before the generic IOException clause,
            // which would otherwise fold them all into -16.
            EventLog.logError(context, logTag, e.toString());
            result = -1;
        }
        catch (final SocketTimeoutException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -2;
        }
        catch (final InterruptedIOException e) {
            // SocketTimeoutException is an InterruptedIOException caught earlier as -2, so this
            // clause covers only other interrupted I/O.
            EventLog.logError(context, logTag, e.toString());
            result = -12;
        }
        catch (final UnknownHostException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -3;
        }
        catch (final SSLException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -4;
        }
        catch (final DataException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -5;
        }
        catch (final EmptyResponseException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -6;
        }
        catch (final EncodingException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -7;
        }
        catch (final CommandException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -8;
        }
        catch (final MalformedURLException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -13;
        }
        catch (final ProtocolException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -14;
        }
        catch (final ClientProtocolException e) {
            EventLog.logError(context, logTag, e.toString());
            result = -15;
        }
        catch (final IOException e) {
            // Catches I/O failures not matched by the clauses above.
            EventLog.logError(context, logTag, e.toString());
            result = -16;
        }
        catch (final ActiveSyncException e) {
            // Other protocol failures, the parser's included, get the sentinel -999 to set them
            // apart from transport codes.
            EventLog.logError(context, logTag, e.toString());
            result = -999;
        }

        // Possible results: 1 as default, 0 when there is nothing to fetch, a protocol status
        // value, an HTTP status code, or a negative failure code.
        return result;
    }
    
    /*
	 * Constructs the item values from an ItemOperations fetch result.
	 */
	private ContentValues buildItemValues(final FetchRequest fid) {
		// Stays null when the result has no properties; the caller then stores nothing.
		ContentValues values = null;

		// A null argument raises an Error rather than an exception.
		Assert.assertNotNull(fid);

		if (fid.properties != null) {
			values = new ContentValues();

			// FolderId and itemId.
			if (fid.collectionId != null) {
				values.put("folder_id", fid.collectionId.getValue());
			}
			else {
				values.put("folder_id", "rentebex:search_folder");
			}

			if (fid.serverId != null) {
				values.put("item_id", fid.serverId.getValue());
			}
			else if (fid.longId != null) {
				values.put("item_id", fid.longId.getValue());
			}

			// The properties.
			final EmailProperties eProperties = fid.properties.emailProperties;
			// Email properties are read first. A body element, read later, overwrites body,
			// body_truncated and estimated_size set here.
			if (eProperties != null) {
				if (eProperties.body != null) {
					values.put("body", eProperties.body.getValue());
				}

				// A missing flag is stored as 0, so the body counts as complete unless a body
				// element says otherwise.
				if (eProperties.bodyTruncated != null) {
					values.put("body_truncated", Integer.valueOf(eProperties.bodyTruncated.getIntValue()));
				}
				else {
					values.put("body_truncated", Integer.valueOf(0));
				}

				if (eProperties.estimatedSize != null) {
					values.put("estimated_size", eProperties.estimatedSize.getValue());
				}

				if (eProperties.cc != null) {
					values.put("cc", eProperties.cc.getValue());
				}

				if (eProperties.dateReceived != null) {
					Date d = null;
					try {
						// On a parse failure the current time is stored instead.
						d = utcDateFormat.parse(eProperties.dateReceived.getValue());
					}
					catch (final ParseException ex) {
						d = new Date(System.currentTimeMillis());
						ex.printStackTrace();
					}
					
					long timestamp = d.getTime();
					values.put("date_received", timestamp);
				}

				if (eProperties.displayTo != null) {
					values.put("display_to", eProperties.displayTo.getValue());
				}

				if (eProperties.from != null) {
					values.put("from_message", eProperties.from.getValue());
					// from_message keeps the full value, while display_from keeps only the first
					// address extracted from it.
					values.put("display_from", AddressUtils.extractFirstAddress(eProperties.from.getValue()));
				}

				if (eProperties.importanceLevel != null) {
					values.put("importance", eProperties.importanceLevel.getValue());
				}

				if (eProperties.messageClass != null) {
					final String messageClass = eProperties.messageClass.getValue();
					values.put("message_class", messageClass);
					// message_type and report_type are both derived from the same message class
					// string.
					values.put("message_type", MailMessageQueries.getMessageClassType(messageClass));

					final int reportType = MailMessageQueries.getReportSuffixType(messageClass);
					values.put("report_type", reportType);
				}

				if (eProperties.read != null) {
					values.put("read", eProperties.read.getValue());
				}

				if (eProperties.replyTo != null) {
					values.put("reply_to", eProperties.replyTo.getValue());
				}

				if (eProperties.subject != null) {
					values.put("subject", eProperties.subject.getValue());
				}

				if (eProperties.to != null) {
					values.put("to_message", eProperties.to.getValue());
				}
			}

			// The body element.
			final BodyElement bodyElement = fid.properties.bodyElement;
			// These puts run after the email properties, so a present body element replaces the
			// body, truncation and size values set above.
			if (bodyElement != null) {
				if (bodyElement.data != null) {
					values.put("body", bodyElement.data.getText());
				}

				if (bodyElement.type != null) {
					values.put("body_type", bodyElement.type.getValue());
				}

				// Truncation here is 1 whenever the element's truncated field is present at all,
				// whatever its content.
				values.put("body_truncated", Integer.valueOf((bodyElement.truncated != null) ? 1 : 0));

				if (bodyElement.estimatedDataSize != null) {
					values.put("estimated_size", bodyElement.estimatedDataSize.getValue());
				}
			}

			// The native body type.
			if (fid.properties.nativeBodyType != null) {
				// Stored only when the server reports a native body type.
				values.put("native_body_type", fid.properties.nativeBodyType.getValue());
			}
		}

		return values;
	}
}
