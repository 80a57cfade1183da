/*
 * Builds a PING request from the folders FolderHelper.getPingFolders returns and starts it,
 * keeping at most one running command in static state shared by every instance. startPing wraps
 * doStartPing in the same lock that abortPing and cancelPing take, so a ping cannot be torn down
 * during setup. The result is a status code: 1 when a ping is started or already running,
 * otherwise an HTTP status or a negative code chosen by exception type. A static failure counter
 * is kept alongside, against a limit that resetFailures restores to 20.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.mail.engine.a.a.ping.FolderClass;
import com.rentebex.mail.engine.a.a.ping.SyncId;
import com.rentebex.mail.engine.a.a.ping.FolderEntry;
import com.rentebex.mail.engine.a.a.ping.HeartbeatIntervalElement;
import com.rentebex.mail.engine.a.a.ping.FoldersElement;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.activesync.DataException;
import com.rentebex.mail.engine.command.ErrorHandler;
import com.rentebex.mail.engine.command.PingCommand;
import com.rentebex.mail.engine.command.ResponseCallback;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * Starts the PING command for the synchronizable folders and keeps track of the running one.
 */
public final class PingRunner {
	static final String TAG = PingRunner.class.getSimpleName();
	/**
	 * The running command, or null; non-null means a ping is active. doStartPing relies on
	 * startPing already holding the lock when it reads and writes this field.
	 */
	private static PingCommand activePing = null;
	/**
	 * Set by abortPing and cleared when a new ping starts, so isPingCanceled reports whether the
	 * latest ping was aborted.
	 */
	private static boolean pingCanceled = false;
	/**
	 * Passed to buildProperties for the next ping only; doStartPing resets it in its finally block
	 * whatever the outcome.
	 */
	private static boolean busy = false;
	private static int failureCount = 0;
	private static int maxFailures = 20;
	private static final Object lock = new Object();
	private final Context context;
	private final ResponseCallback controller;
	private final ErrorHandler listener;

	public PingRunner(final Context context, final ResponseCallback controller,
			final ErrorHandler listener) {
		this.context = context;
		this.controller = controller;
		this.listener = listener;
	}

	/* package */static boolean isPingActive() {
		boolean active = false;

		synchronized (lock) {
			active = (activePing != null);
		}

		return active;
	}

	/* package */static boolean isPingCanceled() {
		boolean canceled = false;

		synchronized (lock) {
			canceled = pingCanceled;
		}

		return canceled;
	}

	/* package */static void setBusy(final boolean busy) {
		PingRunner.busy = busy;
	}

	/* package */static int getFailureCount() {
		return failureCount;
	}

	/* package */static boolean checkFailureLimit(final boolean increase) {
		// Optionally counts one more failure, then reports whether the limit is exceeded. With the
		// limit at 20, the 20th failure returns false and the 21st returns true.
		if (increase)
			failureCount++;

		return failureCount > maxFailures;
	}

	/* package */static void resetFailures() {
		maxFailures = 20;
		failureCount = 0;
	}

	/* package */static boolean cancelPing(final Context context, final boolean reset) {
		// Drops the reference to the active ping without calling abort on it, so the command
		// itself is not stopped here but the next startPing can build a new one. Returns true only
		// when a ping was active.
		boolean requested = false;

		synchronized (lock) {
			if (activePing != null) {
				activePing = null;
				if (reset) {
					resetFailures();
				}
				requested = true;
			}
		}

		return requested;
	}

	/* package */static boolean abortPing(final Context context) {
		// Unlike cancelPing, this stops the running command, marks it canceled and logs a warning;
		// it returns false when no ping was running.
		boolean requested = false;

		synchronized (lock) {
			if (activePing != null) {
				pingCanceled = true;
				activePing.abort();
				activePing = null;
				requested = true;
				EventLog.logWarning(context, TAG, "Ping has been canceled");
			}
		}

		return requested;
	}

	/**
	 * Holds the lock so that the ping cannot be aborted while it is being set up.
	 */
	/* package */int startPing() {
		int statusCode;

		synchronized (lock) {
			statusCode = doStartPing();
		}

		return statusCode;
	}

	int doStartPing() {
		int statusCode = 1;

		// A running ping is left in place and reported as success, status 1.
		if (activePing != null)
			return statusCode;

		final AccountStore store;
		final AttachmentStatusListener crw;
		try {
			store = AccountStore.getInstance(context);
			final MailDatabase database = store.getDatabase();
			crw = database.getSession();
		} catch (final ActivatedAccountNotFoundException ex) {
			EventLog.logError(context, TAG, ex.toString());
			return -102;
		} catch (final MailboxNotReadyException ex) {
			EventLog.logError(context, TAG, ex.toString());
			return -103;
		}

		try {
			final ContentResolver resolver = context.getContentResolver();
			final ArrayList<ContentValues> folders = FolderHelper.getPingFolders(resolver,
					new String[] { "folder_id", "folder_type", "folder_kind" }, true);

			if ((folders != null) && (folders.size() > 0)) {

				final FolderEntry[] entries = new FolderEntry[folders.size()];
				for (int i = 0, len = folders.size(); i < len; i++) {
					final ContentValues values = folders.get(i);
					final String folderId = values.getAsString("folder_id");
					final int folderType = values.getAsInteger("folder_type");
					final int folderKind = values.getAsInteger("folder_kind");
					final ContentValues dateValues = new ContentValues();
					// Each ping folder gets its attempt_date stamped with the current time in
					// milliseconds before the request is built.
					dateValues.put("attempt_date", System.currentTimeMillis());
					resolver.update(com.rentebex.mail.provider.FolderHelper.foldersUri(folderKind), dateValues,
							"folder_id=?", new String[] { folderId });

					// A folder whose type is not syncable fails this assertion with junit's
					// AssertionFailedError. None of the catch clauses below handle that Error,
					// though the finally block still runs.
					Assert.assertTrue(TAG + " should be used for the synchronizable folder only.",
							FolderHelper.isSyncableType(folderType));

					String syncKey = crw.getFolderSyncKey(folderKind, folderId);
					// Folders whose stored sync key calls for an item sync get one requested, and
					// the folder is still included in the ping.
					if (ItemSyncWorker.needsSync(ItemRequestBuilder.create(syncKey))) {
						ItemSyncWorker.requestSync(context, folderKind, folderId);
					}
					final FolderClass folderClass = FolderClass.fromCode(folderType);
					entries[i] = new FolderEntry(new SyncId(folderId), folderClass);
				}
				final int heartbeatInterval = SyncEngineService.getHeartbeatInterval(context);
				final com.rentebex.mail.engine.a.a.ping.PingCommand requestElement = new com.rentebex.mail.engine.a.a.ping.PingCommand(
						new HeartbeatIntervalElement(heartbeatInterval), new FoldersElement(entries));
				activePing = new PingCommand(context, store.buildProperties(busy), requestElement);
				pingCanceled = false;
				if (activePing != null) {
					activePing.start(controller, listener);
				}

				EventLog.logInfo(context, TAG, "Ping has started - failure: "
						+ PingRunner.getFailureCount() + ", heartbeat: " + heartbeatInterval);
			}
			else {
				// With no ping folders the status stays 1 even though no command was started.
				EventLog.logError(context, TAG, "No Ping folder found!");
			}
		} catch (final HttpResponseException ex) {
			// HttpResponseException extends ClientProtocolException, so it is caught first and
			// returns the server's HTTP status instead of -15.
			statusCode = ex.getStatusCode();
			EventLog.logError(context, TAG, ex.toString());
		} catch (final IllegalStateException ex) {
			statusCode = 0;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final SocketException ex) {
			statusCode = -1;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final SocketTimeoutException ex) {
			// Catch order matters here. SocketTimeoutException is an InterruptedIOException, so
			// timeouts map to -2 and other interruptions to -12. Likewise, the socket, host, SSL,
			// URL, protocol and client-protocol exceptions are all IOExceptions caught before the
			// generic -16.
			statusCode = -2;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final InterruptedIOException ex) {
			statusCode = -12;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final UnknownHostException ex) {
			statusCode = -3;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final SSLException ex) {
			statusCode = -4;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final DataException ex) {
			statusCode = -5;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final CommandException ex) {
			statusCode = -8;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final MalformedURLException ex) {
			statusCode = -13;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final ProtocolException ex) {
			statusCode = -14;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final ClientProtocolException ex) {
			statusCode = -15;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final IOException ex) {
			statusCode = -16;
			EventLog.logError(context, TAG, ex.toString());
		} catch (final com.rentebex.mail.engine.activesync.ActiveSyncException ex) {
			statusCode = -999;
			EventLog.logError(context, TAG, ex.toString());
		} finally {
			// Any status other than 1 or 2 discards the command, so isPingActive turns false and
			// the next startPing can retry.
			if ((statusCode != 1) && (statusCode != 2)) {
				activePing = null;
			}
			busy = false;
		}

		return statusCode;
	}
}
