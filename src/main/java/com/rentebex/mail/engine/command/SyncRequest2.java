/*
 * Runs a sync from a SyncData description. The constructor builds the request-layer SyncRequest2
 * and keeps the Context, and performRequest sends the request and parses the reply with
 * SyncResponse, which also receives that Context. The callback order matches the other commands:
 * onRequest before sending, onHttpResponse with the raw reply, onResult with the parsed
 * SyncResponse.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.response.SyncResponse;
import com.rentebex.mail.engine.a.a.sync.SyncData;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class SyncRequest2 extends BaseCommand {
    private static final Log logger = LogFactory.getLog(SyncCommand.class);
    /**
     * Needed by SyncResponse in performRequest; assigned only once the request has been built.
     */
    private Context context;

    public SyncRequest2(Context context, Properties params, SyncData syncData) throws IOException {
        super(context, params);

        try {
            try {
                request = new com.rentebex.mail.engine.request.SyncRequest2(connection, syncData);
                this.context = context;

                logger.debug(request);
            } catch (ProtocolException2 e) {
                throw new CommandException(e);
            } catch (ConversionException e) {
                // The sync data is logged at debug level before the conversion failure is wrapped.
                logger.debug(" === Sync request === \n" + syncData);
                throw new CommandException(e);
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void performRequest(CommandCallback listener) {
        try {
            listener.onRequest(request);

            HttpResponse r = connection.execute(request);

            listener.onHttpResponse(request, r);

            try {
                // The parsed response is stored in result before onResult is called, so execute
                // returns it once this method finishes.
                result = new SyncResponse(r, context);
                logger.debug(result);
                listener.onResult(request, result);
            } catch (ConversionException e) {
                throw new CommandException(e);
            } catch (final HttpResponseException e) {
                final StatusLine status = r.getStatusLine();
                logger.error(" === Sync response === \n" + status);

                // Statuses 403 and 449 become a CommandException with the reason phrase; other
                // statuses rethrow the HttpResponseException.
                switch (status.getStatusCode()) {
                    default:
                        throw e;

                    case 403:
                    case 449:
                        final String message = status.getReasonPhrase();
                        throw new CommandException(message);
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
