/*
 * Holds the lifecycle shared by the command subclasses. The constructor opens an
 * ActiveSyncConnection, and each subclass constructor stores its request. execute runs the
 * subclass's performRequest, which fills result, between the optional listener's onStart and
 * onFinish. Failures pass through unchanged, except that a plain IOException after abort becomes
 * MailException, and done is set whether or not the call succeeded. start runs the same command on
 * a RequestThread.
 */
package com.rentebex.mail.engine.command;

import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync2.ActiveSyncConnection;
import com.rentebex.mail.engine.activesync2.MailException;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.client.HttpResponseException;

public abstract class BaseCommand {

	protected static final Log baseLogger = LogFactory
			.getLog(BaseCommand.class);

	protected final ActiveSyncConnection connection;
	
	protected Thread thread;
	boolean done;
	boolean aborted;

	protected ActiveSyncRequest request;
	
	protected HttpResponseBase result;

	public ActiveSyncRequest getRequest() {
		return request;
	}
	
	public BaseCommand(Context context, Properties params) throws IOException {
		connection = new ActiveSyncConnection(context, params);

		thread = null;

		done = false;
		aborted = false;
	}

	public boolean isDone() {
		return done;
	}

	public HttpResponseBase execute(RequestListener listener, CommandCallback callback) {
		try {
			// A null callback fails here before anything is sent; the shorter overloads pass
			// defaultListener instead.
			Assert.assertNotNull(callback);
			if (aborted)
				throw new MailException("Request aborted");

			try {
				if (listener != null) {
					try {
						// Listener errors are swallowed so they cannot stop the request or replace
						// its failure.
						listener.onStart();
					} catch (final Exception e) {
					}
				}

				performRequest(callback);
			} catch (final HttpResponseException e) {
				throw e;

			} catch (final SocketException e) {
				throw e;

			} catch (final SocketTimeoutException e) {
				throw e;

			} catch (final SSLException e) {
				throw e;

			} catch (final UnknownHostException e) {
				throw e;

			} catch (final CommandException e) {
				throw e;

			} catch (final InterruptedIOException e) {
				throw e;

			} catch (final IOException e) {
				if (aborted)
					throw new MailException("Request aborted");
				throw e;

			} finally {
				if (listener != null) {
					try {
						listener.onFinish();
					} catch (final Exception e) {
					}
				}

				// Set in finally, so done becomes true after failures too.
				done = true;
			}

			return result;
		} catch (final Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static CommandCallback defaultListener = new NullCallback();
	
	public HttpResponseBase execute(RequestListener listener) {
		return execute(listener, defaultListener);
	}
	
	public HttpResponseBase execute() {
		return execute(null, defaultListener);
	}

	public void start(ResponseCallback listener, ErrorHandler errorHandler) {
		thread = new RequestThread(this, listener, errorHandler);
		thread.start();
	}

	public void abort() {
		// Set before the connection is aborted, so a failure that follows in execute already sees
		// the flag.
		aborted = true;
		connection.abort(request);
	}

	protected abstract void performRequest(CommandCallback listener) throws Exception;

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
