/*
 * Command form of an ItemOperations fetch whose reply is read as text. The constructor builds the
 * request-layer ItemOperationsFetchRequest for a batch and folder. performRequest sends it and
 * parses the reply into an ItemOperationsTextResponse using the stored Context and server id. The
 * request class shares this class's simple name, so it is written fully qualified here.
 * Constructor failures escape through sneakyThrow, which is why only IOException is declared.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ConversionException;
import com.rentebex.mail.engine.activesync.ProtocolException2;
import com.rentebex.mail.engine.response.ItemOperationsTextResponse;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;

import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public class ItemOperationsFetchRequest extends BaseCommand {

    private static final Log logger = LogFactory.getLog(ItemOperationsCommand.class);
    /**
     * Server id handed to ItemOperationsTextResponse; it plays no part in building the request,
     * which takes folder instead.
     */
    private String serverId;
    /**
     * Kept for the response parser and set only after the request object is built.
     */
    private Context context;

    public ItemOperationsFetchRequest(Context context, Properties params, AttachmentBatch batch, String folder, String serverId) throws IOException {
        super(context, params);

        try {
            this.serverId = serverId;

            try {
                request = new com.rentebex.mail.engine.request.ItemOperationsFetchRequest(connection, batch, folder);
                this.context = context;
                logger.debug(request);

            } catch (ProtocolException2 e) {
                // Wrapped in the activesync CommandException, then rethrown by the outer catch
                // without being declared.
                throw new com.rentebex.mail.engine.activesync.CommandException(e);

            } catch (ConversionException e) {
                logger.warn(" === ItemOperations request === \n" + batch);

                throw new com.rentebex.mail.engine.activesync.CommandException(e);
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
                result = new ItemOperationsTextResponse(r, context, serverId);
                logger.debug(result);
                listener.onResult(request, result);

            } catch (ConversionException e) {
                throw new com.rentebex.mail.engine.activesync.CommandException(e);

            } catch (final HttpResponseException e) {
                final StatusLine status = r.getStatusLine();
                logger.error(" === ItemOperations response === \n" + status);

                // Status 449 becomes a CommandException with the reason phrase; any other status
                // rethrows the original exception.
                switch (status.getStatusCode()) {
                    default:
                        throw e;

                    case 449:
                        final String message = status.getReasonPhrase();
                        throw new com.rentebex.mail.engine.activesync.CommandException(
                                message);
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
