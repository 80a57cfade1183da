/*
 * Reads server capabilities from a successful OPTIONS reply, which carries no body. Each getter
 * looks up one header by name and returns the value of its last occurrence, or null when the
 * header is absent.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class OptionsResponse extends AbstractNoBodyResponse {
  public static final CommandType COMMAND_TYPE = CommandType.OPTIONS;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(OptionsResponse.class);
  
  public OptionsResponse(HttpResponse response) throws HttpResponseException {
    super(response);
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public String getActiveSyncServer() {
    Header dh = getLastHeader("MS-Server-ActiveSync");
    if (dh != null) {
      return dh.getValue();
    } else {
      return null;
    }
  }
  
  /**
   * Walks the connection's known protocol versions in list order and returns the first one found
   * anywhere in the header value, so list order decides which version wins. The test is a plain
   * substring search, so a version string that appears inside a longer one also matches.
   */
  public String getASProtocolVersion() {
    Header dh = getLastHeader("MS-ASProtocolVersions");
    if (dh != null) {
      String str = dh.getValue();
      for (ProtocolVersion pv : ActiveSyncConnection.protocolVersions) {
        if (str.lastIndexOf(pv.toString()) != -1) {
          return pv.toString();
        }
      }
    }
    
    return null;
  }
  
  public String getProtocolCommands() {
    Header dh = getLastHeader("MS-ASProtocolCommands");
    if (dh != null) {
      return dh.getValue();
    } else {
      return null;
    }
  }

}
