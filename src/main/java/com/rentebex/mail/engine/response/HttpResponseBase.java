/*
 * Common base for the command replies. It copies a received HTTP response into itself and refuses
 * any status other than 200, so each subclass only ever wraps a successful reply. Subclasses
 * supply the body text and usually their command type, and toString renders status, headers and
 * body as one text block.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHttpResponse;

public abstract class HttpResponseBase extends BasicHttpResponse {
  protected static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(HttpResponseBase.class);
  
  /**
   * Kept so that subclasses can read the raw content stream, as the sync reply does when it
   * parses.
   */
  protected final HttpEntity entity;
  
  public HttpResponseBase(HttpResponse response) throws HttpResponseException {
    super(response.getStatusLine());
    setHeaders(response.getAllHeaders());
    entity = response.getEntity();
    setEntity(entity);
    
    // The check runs after copying, so the thrown exception carries the wrapped status code and
    // reason phrase. A 204 or 302 is rejected just like a 500.
    int statusCode = this.getStatusLine().getStatusCode();
    switch (statusCode) {
    case HttpStatus.SC_OK:
      break;
    default:
      throw new HttpResponseException(statusCode, this.getStatusLine().getReasonPhrase());
    }
  }
  
  public CommandType getCommand() {
    return null;
  }
  
  public abstract String getBody() throws CommandException;
  
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(this.getStatusLine());
    buf.append("\r\n");
    Header[] headers = this.getAllHeaders();
    for (Header header : headers) {
      buf.append(header);
      buf.append("\r\n");
    }
    try {
      // The blank line is added before the body is read, so a failing getBody or an
      // OutOfMemoryError still yields the status and headers followed by an empty body section.
      buf.append("\r\n");
      buf.append(getBody());
    } catch (CommandException e) {
    } catch (OutOfMemoryError e) {}
    
    return buf.toString();
  }

}
