/*
 * Parses a successful settings reply from its WBXML root into a Settings2 model during
 * construction. It exposes the model plus its status, out-of-office and device-password parts. An
 * empty reply leaves the model null, and each part getter then returns null.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.settings.DevicePassword;
import com.rentebex.mail.engine.activesync.settings.Oof;
import com.rentebex.mail.engine.activesync.settings.ResultStatus;
import com.rentebex.mail.engine.activesync.settings.Settings2;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class SettingsResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.SETTINGS;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(SettingsResponse.class);
  
  /**
   * Public and mutable, so outside code may read or replace it directly; the getters read whatever
   * it holds at call time.
   */
  public Settings2 settings;
  
  public SettingsResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      settings = Settings2.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public Settings2 getSettings() {
    return settings;
  }
  
  public ResultStatus getResultStatus() {
    return settings != null ? settings.status : null;
  }
  
  public Oof getOofSettings() {
    return settings != null ?  settings.oof : null;
  }
  
  public DevicePassword getDevicePassword() {
    return settings != null ? settings.devicePassword : null;
  }
  
 
}
