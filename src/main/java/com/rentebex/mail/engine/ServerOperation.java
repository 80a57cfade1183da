package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.activesync.EncodingException;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * One request to the server: builds the command, runs it, provisions and retries once when the
 * server asks for it, retries once through the proxy settings after a failure that is not an HTTP
 * status, and hands the reply to the subclass. execute() returns the subclass's result, or an
 * error code: the HTTP status, or -1 socket, -2 timeout, -3 unknown host, -4 SSL, -5 data,
 * -6 empty response, -7 encoding or provisioning, -8 command, -12 interrupted, -13 bad URL,
 * -14 protocol, -15 client protocol, -16 I/O, -102 no account, -103 mailbox not ready,
 * -106 out of memory, -999 anything else.
 */
public abstract class ServerOperation {
	/**
	 * Tag for EventLog entries written by fail().
	 */
	private static final String TAG = ServerOperation.class.getSimpleName();

	/** Work that cancel() leaves for ConditionWaiter. */
	interface PendingTask {
		boolean isCompleted();

		void complete();
	}

	protected final Context context;
	protected final ProgressListener progressListener;
	final ReentrantLock lock = new ReentrantLock();
	final Condition condition = lock.newCondition();
	volatile boolean finished;
	PendingTask task;
	private volatile BaseCommand command;

	public ServerOperation(Context context) {
		this(context, null);
	}

	public ServerOperation(Context context, ProgressListener progressListener) {
		this.context = context;
		this.progressListener = progressListener;
	}

	protected abstract BaseCommand createRequest(boolean useProxy) throws Exception;

	protected abstract int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws Exception;

	/**
	 * A ProvisionException provisions and retries once. A second one on the retry is not retried
	 * again; it falls to the outer catches.
	 */
	public int execute() {
		try {
			HttpResponseBase response;
			try {
				response = run(false);
			} catch (ProvisionException e) {
				provision();
				response = run(false);
			} catch (HttpResponseException e) {
				throw e;
			} catch (CommandException e) {
				throw e;
			} catch (Exception e) {
				// Once finished is set, a failure is not retried through the proxy.
				if (finished)
					throw e;
				try {
					response = run(true);
				} catch (ProvisionException e2) {
					provision();
					response = run(true);
				}
			}
			// The request of the last run, the one whose response is handled.
			return handleResponse(command.getRequest(), response);
		} catch (HttpResponseException e) {
			return fail(e, e.getStatusCode());
		} catch (IllegalStateException e) {
			return fail(e, 0);
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an InterruptedIOException and every network exception here
			// is an IOException, so subclasses must stay above their supers. Otherwise a timeout
			// would give -12, not -2.
			return fail(e, -2);
		} catch (SocketException e) {
			return fail(e, -1);
		} catch (UnknownHostException e) {
			return fail(e, -3);
		} catch (SSLException e) {
			return fail(e, -4);
		} catch (InterruptedIOException e) {
			return fail(e, -12);
		} catch (DataException e) {
			return fail(e, -5);
		} catch (EmptyResponseException e) {
			return fail(e, -6);
		} catch (EncodingException e) {
			return fail(e, -7);
		} catch (CommandException e) {
			return fail(e, -8);
		} catch (MalformedURLException e) {
			return fail(e, -13);
		} catch (ProtocolException e) {
			return fail(e, -14);
		} catch (ClientProtocolException e) {
			return fail(e, -15);
		} catch (IOException e) {
			return fail(e, -16);
		} catch (ActivatedAccountNotFoundException e) {
			return fail(e, -102);
		} catch (MailboxNotReadyException e) {
			return fail(e, -103);
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, so it needs its own catch before the final Exception.
			return fail(e, -106);
		} catch (Exception e) {
			return fail(e, -999);
		}
	}

	private HttpResponseBase run(boolean useProxy) throws Exception {
		// Stored before execute so that cancel() can abort the command that is running now.
		command = createRequest(useProxy);
		// A cancel that came between two runs still stops the new command.
		if (finished)
			command.abort();
		return command.execute(null, new EasRequestBroadcaster(this));
	}

	private void provision() {
		int result = new ProvisionOperation(context).runProvision();
		// 1 is the only success result of runProvision.
		if (result != 1)
			throw new EncodingException("Provision failed..." + result);
	}

	private int fail(Throwable e, int code) {
		EventLog.logError(context, TAG, e.toString());
		return code;
	}

	/** Aborts the running command; execute() then returns an error code. */
	public void cancel() {
		lock.lock();
		try {
			// The task is installed and signalled under the lock, so a thread waiting on condition
			// sees it.
			task = new PendingTask() {
				private boolean completed;

				public boolean isCompleted() {
					return completed;
				}

				public void complete() {
					completed = true;
					// Read once into a local, since run() may replace the volatile command
					// meanwhile.
					BaseCommand running = command;
					if (running != null)
						running.abort();
				}
			};
			condition.signalAll();
		} finally {
			lock.unlock();
		}
		new ConditionWaiter(this).run();
	}
}
