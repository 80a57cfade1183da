/*
 * Parses a successful sync reply by streaming its body into a SyncParser during construction, then
 * forwards each query to that parser. The base class has already rejected non-200 replies. A zero
 * content length skips parsing, gzip-encoded bodies are decompressed first, and read or parse
 * failures become a ConversionException.
 */
package com.rentebex.mail.engine.response;

import android.content.Context;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.parser.SyncParser;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public class SyncResponse extends AbstractBodyResponse {
  public static final CommandType COMMAND_TYPE = CommandType.SYNC;
  
  private SyncParser parser;
  
  public SyncResponse(HttpResponse response, Context context) throws HttpResponseException, ConversionException {
    super(response);
    
    // With no body the parser stays null, so every getter below throws NullPointerException for
    // such a reply.
    if (getContentLength() == 0) {
      return;
    }
    
    try {
      if ("gzip".equals(getContentEncoding())) {
        parser = new SyncParser(new GZIPInputStream(entity.getContent()), context);
      } else {
        parser = new SyncParser(entity.getContent(), context);
      }
      if (!parser.parse()) {
        throw new ConversionException("parse fail");
      }
    } catch (IOException e) {
      throw new ConversionException(e);
    } catch (OutOfMemoryError e) {
      throw new ConversionException(e);
    } finally {
      // release resources
      try {
        // Runs after both success and failure inside the try, releasing the entity's stream.
        // Errors raised while doing so are swallowed so they cannot replace the original outcome.
        if (entity != null) {
          entity.consumeContent();
        }
      } catch (Exception e){
        // ignored while releasing the entity
      }
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  // proxy methods
  public String getSyncKey() {
    return parser.getSyncKey();
  }
  
  public int getStatus() {
    return parser.getStatus();
  }
 
  public int getCollectionCount(){
    return parser.getCollectionCount();
  }
  
  public boolean isMoreAvailable() {
    return parser.isMoreAvailable();
  }
  
  public int getWindowSize() {
    return parser.getWindowSize();
  }
  
  public String getCollectionId() {
    return parser.getCollectionId();
  }
  
  public int getFilterType() {
    return parser.getFilterType();
  }

}
