/*
 * Parses a successful move-items reply from its WBXML root into a MoveItemsBatch at construction
 * time. It exposes either the batch or its per-item statuses. An empty reply leaves the batch
 * null, and both getters then return null.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.move.MoveItemStatus;
import com.rentebex.mail.engine.move.MoveItemsBatch;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public final class MoveItemsResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.MOVE_ITEMS;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(MoveItemsResponse.class);
  private MoveItemsBatch moveResult;

  public MoveItemsResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      moveResult = MoveItemsBatch.fromNode(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public MoveItemsBatch getMoveResult() {
    return moveResult;
  }
  
  public MoveItemStatus[] getMoveStatuses() {
    // Null when the reply was empty; otherwise returns whatever responses array the batch holds.
    return moveResult != null ? moveResult.responses : null;
  }
  
}
