/*
 * Parses a successful folder-sync reply once, in the constructor, into a FolderSyncData tree taken
 * from the WBXML root. Null-tolerant getters then serve pieces of that tree. Every getter returns
 * null after an empty reply, so callers must check before use. The item-array getters go through
 * getChanges, so they also return null when the reply carries no changes element.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderAdd;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderChanges;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderDelete;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncHeader;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncStatus;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderUpdate;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class FolderSyncResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.FOLDER_SYNC;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(FolderSyncResponse.class);
  
  /**
   * Null after an empty reply; every getter below reads from this one parsed object.
   */
  private FolderSyncData syncResult;
  
  public FolderSyncResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      syncResult = FolderSyncData.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public FolderSyncData getSyncResult() {
    return syncResult;
  }
  
  public FolderSyncHeader getFolderData() {
    // Reads the parsed result's status field.
    return syncResult != null ? syncResult.status : null;
  }
  
  public FolderSyncStatus getFolderSummary() {
    // Reads the parsed result's syncKey field.
    return syncResult != null ? syncResult.syncKey : null;
  }
  
  public FolderChanges getChanges() {
    return syncResult != null ? syncResult.changes : null;
  }
  
  public FolderAdd[] getAddedItems() {
    FolderChanges changes = getChanges();
    return changes != null ? changes.adds : null;
  }
  
  public FolderDelete[] getUpdatedItems() {
    FolderChanges changes = getChanges();
    // Returns the changes' updates array, which is typed here as FolderDelete[].
    return changes != null ? changes.updates : null;
  }
  
  public FolderUpdate[] getDeletedItems() {
    FolderChanges changes = getChanges();
    // Returns the changes' deletes array, which is typed here as FolderUpdate[].
    return changes != null ? changes.deletes : null;
  }
  
}
