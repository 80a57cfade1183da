/*
 * Turns the parsed WBXML root of a recipient-resolution response into a ResolveRecipients result
 * at construction. getRecipients then returns that result's status member, or null when there was
 * no body.
 */
package com.rentebex.mail.engine.response;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.CommandType;
import com.rentebex.mail.engine.a.a.resolve.ResolveRecipients;
import com.rentebex.mail.engine.a.a.resolve.ResponseStatus;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;

/**
 * @category [Protocol2]
 * @category [Resolve Recipients]
 */
public final class ResolveRecipientsResponse extends AbstractWbxmlResponse {

    public static final CommandType COMMAND = CommandType.RESOLVE_RECIPIENTS;
    private static final org.apache.commons.logging.Log LOG = org.apache.commons.logging.LogFactory.getLog(ResolveRecipientsResponse.class);
    private ResolveRecipients result; // not final

    public ResolveRecipientsResponse(HttpResponse response) throws HttpResponseException {
        super(response);
        // init result
        try {
            // EmptyResponseException from an empty body is swallowed, so result stays null and
            // callers must check for it.
            result = ResolveRecipients.parse(getRoot());
        } catch (EmptyResponseException ex) {
        }
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    public ResolveRecipients getResult() {
        return result;
    }

    public ResponseStatus getRecipients() {
        return result != null ? result.status : null;
    }

}
