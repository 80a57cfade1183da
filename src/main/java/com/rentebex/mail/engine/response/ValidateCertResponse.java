/*
 * Parses a successful certificate-validation reply from its WBXML root into a ValidateCertElement
 * at construction. It exposes that element along with its status and per-certificate entries, and
 * both part getters return null after an empty reply.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.model.validatecert.CertificateStatusElement;
import com.rentebex.mail.engine.activesync.model.validatecert.StatusCode;
import com.rentebex.mail.engine.activesync.model.validatecert.ValidateCertElement;
import com.rentebex.mail.engine.command.CommandType;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

public final class ValidateCertResponse extends AbstractWbxmlResponse {
  public static final CommandType COMMAND_TYPE = CommandType.VALIDATE_CERT;
  private static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory.getLog(ValidateCertResponse.class);
  
  /**
   * Null until parse succeeds; an EmptyResponseException leaves it unset without failing
   * construction.
   */
  private ValidateCertElement certResult;
  
  public ValidateCertResponse(HttpResponse response) throws HttpResponseException {
    super(response);
    try {
      certResult = ValidateCertElement.parse(getRoot());
    } catch (EmptyResponseException e) {
      // an empty response leaves the result unset
    }
  }
  
  @Override
  public CommandType getCommand() {
    return COMMAND_TYPE;
  }
  
  public ValidateCertElement getCertResult() {
    return certResult;
  }
  
  public StatusCode getCertStatus() {
    return certResult != null ? certResult.status : null;
  }
  
  public CertificateStatusElement[] getCertChain() {
    // Returns the parsed certificateEntries array, or null when the reply was empty or had none.
    return certResult != null ? certResult.certificateEntries : null;
  }
}
