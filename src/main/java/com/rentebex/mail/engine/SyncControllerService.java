/*
 * Android service that runs the mail engine's work one message at a time on its own HandlerThread,
 * and offers static entry points that screens and tasks call from any thread. onStartCommand takes
 * a partial wake lock and posts each start intent to a ControllerHandler on that thread, so the
 * instance methods run in arrival order off the main thread. Folder hierarchy sync (syncFolders)
 * is shared by the login check, full resync, ping handling and startSync. The static ping
 * callbacks either ping again through startPing or hand control back to
 * SyncEngineService.restartSync. Many static methods start a worker thread and return the task
 * object so the caller can follow or cancel it.
 */
package com.rentebex.mail.engine;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Base64;

import com.rentebex.mail.engine.a.a.folderhierarchy.FolderAdd;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderChanges;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderDelete;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncHeader;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncStatus;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderUpdate;
import com.rentebex.mail.engine.a.a.ping.FoldersElement;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.settings.BodyType;
import com.rentebex.mail.engine.command.FolderSyncCommand;
import com.rentebex.mail.engine.request.PingRequest;
import com.rentebex.mail.engine.response.FolderSyncResponse;
import com.rentebex.mail.engine.response.PingResponse;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.mail.smime.SmimeCertManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

/**
 * The engine's work service: runs the queued requests, folder and item syncs, meeting responses
 * and pings on its own thread, and offers the static entry points the screens and tasks call.
 */
public class SyncControllerService extends Service {
	public static final String TAG = SyncControllerService.class.getSimpleName();
	private static final String ACTION = "com.rentebex.mail.intent.action.";
	int pingMode;
	Handler serviceHandler;
	/**
	 * Partial wake lock held from the first start until onDestroy, so the CPU stays on while
	 * queued work runs with the screen off.
	 */
	WakeLock wakeLock;
	private HandlerThread thread;
	private SyncCommandProcessor processor;
	private PingRunner pinger;

	@Override
	public void onCreate() {
		super.onCreate();
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		thread = new HandlerThread(TAG);
		thread.start();
		// The handler is bound to the worker thread's looper, so posted intents run there in the
		// order they arrived, never on the main thread.
		serviceHandler = new ControllerHandler(this, thread.getLooper());
		processor = new SyncCommandProcessor(this);
		// The service is passed twice to each ping handler, once as the Context and once as the
		// service.
		pinger = new PingRunner(this, new PingFolderResponseHandler(this, this), new PingFolderExceptionHandler(this, this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A platform wake lock counts its acquisitions by default; acquiring only when it is not
		// held keeps the count at one, so the single release in onDestroy frees it.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		// Every start posts message what 0 with the start id in arg1 and the intent as obj; the
		// intent's action is the only thing that tells the requests apart.
		serviceHandler.sendMessage(serviceHandler.obtainMessage(0, startId, 0, intent));
		// START_NOT_STICKY: if the process is killed, the system does not restart the service, and
		// intents still queued are lost.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// The handler field is cleared before the thread quits; quit drops messages that have not
		// yet run.
		serviceHandler = null;
		thread.quit();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new SyncBinder(this);
	}

	/** Stops the ping so that the given action gets the connection. */
	void startPendingActions(String action) {
		EventLog.logInfo(this, TAG, "Pending action: " + action);
		PingRunner.abortPing(this);
	}

	void runPendingRequests(Intent intent, int startId) {
		// Kinds run in a fixed order: mail (2), then contacts (3), calendar (4), tasks (5) and
		// notes (6). Each kind's queue is finished before the next starts.
		for (int kind : new int[] { 2, 3, 4, 5, 6 }) {
			processor.processCommands(kind);
		}
	}

	void abortPing(Intent intent, int startId) {
		PingRunner.abortPing(this);
	}

	void syncFolders(Intent intent, int startId) {
		syncFolders(this, AccountStore.getInstance(this).buildProperties(false));
	}

	void sendMeetingResponse(Intent intent, int startId) {
		new MeetingResponseTask(this, intent.getStringExtra("FolderId"), intent.getStringExtra("ItemId"),
				intent.getBooleanExtra("CalendarRequired", false), intent.getBooleanExtra("AutoCreate", false)).execute();
	}

	/** Sends again what is left in the Outbox. */
	void sendRecovery(Intent intent, int startId) {
		// Looks up the mail-kind (2) row id of the Outbox folder, because sendMessages takes
		// folder row ids.
		long outbox = AttachmentStatusListener.getFolderRowId(getContentResolver(), 2, FolderHelper.getOutboxFolderId(getContentResolver()));
		FolderHelper.sendMessages(this, new long[] { outbox });
	}

	/** DOWNLOAD_UNC (UNCDownloadManagerActivity.startDownload): the link's file goes into a new downloads row. */
	void startDownloadingUnc(Intent intent) {
		String unc = intent.getStringExtra("UncPath");
		long rowId = UncManagerColumns.insertUncEntry(this, intent.getLongExtra("ItemRowId", -1), unc, Uri.parse(unc).getLastPathSegment());
		// The download runs on a separate thread, so a long transfer does not hold up the handler
		// queue.
		new Thread(new UncDownloadTask(this, new SearchOperation(this, rowId, unc, 1), intent.getStringExtra("UserName"),
				intent.getStringExtra("Password"), rowId, unc)).start();
	}

	/** Forgets every sync key and syncs the folder hierarchy from scratch; RESYNC_STARTED, then RESYNC_DONE or RESYNC_FAILED tell the start screen. */
	void fullResync(Intent intent, int startId) {
		AccountStore store = AccountStore.getInstance(this);
		sendBroadcast(new Intent(ACTION + "RESYNC_STARTED"));
		// The folder sync runs only if startFullSync returned true; success needs syncFolders to
		// return 1.
		boolean done = new AttachmentStatusListener(store.getDatabase()).startFullSync() && syncFolders(this, store.buildProperties(false)) == 1;
		sendBroadcast(new Intent(ACTION + (done ? "RESYNC_DONE" : "RESYNC_FAILED")));
	}

	/** Syncs the folders named by FolderId, FolderRowId(s) or, with none, the auto-sync folders of FolderKind. */
	void syncItems(Intent intent, int startId) {
		ContentResolver cr = getContentResolver();
		// FolderKind defaults to 2, mail.
		int kind = intent.getIntExtra("FolderKind", 2);
		String[] folderIds;
		// Precedence is FolderId, then FolderRowIds, then FolderRowId; with none of them, the
		// auto-sync folders of the kind are used.
		if (intent.hasExtra("FolderId")) {
			folderIds = new String[] { intent.getStringExtra("FolderId") };
		} else if (intent.hasExtra("FolderRowIds") || intent.hasExtra("FolderRowId")) {
			long[] rows = intent.hasExtra("FolderRowIds") ? intent.getLongArrayExtra("FolderRowIds")
					: new long[] { intent.getLongExtra("FolderRowId", -1) };
			folderIds = FolderHelper.queryFolderIds(cr, rows);
		} else {
			folderIds = FolderHelper.getAutoSyncFolderIds(cr, kind, false);
		}
		// The same intent object is broadcast again at the end, with its action and StatusCode
		// changed.
		Intent done = new Intent(ACTION + "SYNC_ITEMS_STARTED").putExtra("StatusCode", 1);
		sendBroadcast(done);
		int status = 1;
		// No folder ids means no syncs and a DONE broadcast with status 1. Otherwise the loop
		// stops at the first folder that does not return 1. For example, if the second of three
		// folders returns -8, the third is skipped and SYNC_ITEMS_FAILED carries -8.
		for (String folderId : folderIds == null ? new String[0] : folderIds) {
			status = syncItems(kind, folderId);
			if (status != 1) {
				break;
			}
		}
		sendBroadcast(done.setAction(ACTION + (status == 1 ? "SYNC_ITEMS_DONE" : "SYNC_ITEMS_FAILED")).putExtra("StatusCode", status));
	}

	void sendRequestMeetingMail(Intent intent, int startId) {
		// the calendar screens (MeetingRequest, MeetingResponder) name the fields with the platform's mail extras
		intent.putExtra("To", intent.getStringExtra(Intent.EXTRA_EMAIL)).putExtra("Bcc", intent.getStringExtra(Intent.EXTRA_BCC))
				.putExtra("Subject", intent.getStringExtra(Intent.EXTRA_SUBJECT)).putExtra("Body", intent.getStringExtra(Intent.EXTRA_TEXT));
		// The message is saved as a new row (-1). Only a positive row id is sent, and it is sent
		// synchronously on this thread.
		long rowId = MailMessageQueries.saveMessageFromIntent(this, intent, -1);
		if (rowId > 0) {
			new SendMailTask(this, rowId).run();
		}
	}

	public void removeAccount() {
		// The running ping is stopped before the database is cleared and the account removed.
		PingRunner.abortPing(this);
		AccountStore.getInstance(this).clearDatabase(false);
		AccountOperations.removeAccount(this, null);
	}

	/** MDM delete push: mask bits 1, 2, 4, 8 and 16 reset the sync keys of kinds 2, 4, 3, 5 and 6, whose items the folder triggers then delete. */
	void deleteData(int mask) {
		// Bit i of mask selects kinds[i]. For example, mask 5 (bits 1 and 4) resets kinds 2 and 3.
		int[] kinds = { 2, 4, 3, 5, 6 };
		ContentValues reset = new ContentValues();
		reset.put("sync_key", "0");
		for (int i = 0; i < kinds.length; i++) {
			if ((mask & (1 << i)) != 0) {
				// A null selection updates every folder row of that kind.
				getContentResolver().update(com.rentebex.mail.provider.FolderHelper.foldersUri(kinds[i]), reset, null, null);
			}
		}
	}

	/** Ends the ping while work runs; the sync engine starts it again. */
	void pausePing(String reason) {
		EventLog.logInfo(this, TAG, "Ping paused - " + reason);
		PingRunner.abortPing(this);
		// After the ping is aborted, the sync engine is asked to restart, and that restart brings
		// the ping back.
		SyncEngineService.restartSync(this);
	}

	void startPing() {
		pinger.startPing();
	}

	void handleUnknownPing(PingRequest request, PingResponse response) {
		EventLog.logWarning(this, TAG, "Unknown Ping status - " + response.getPingStatus());
		SyncEngineService.restartSync(this);
	}

	int addItems(int kind, long[] rowIds, String folderId) {
		return new ItemSyncTask(this, kind, rowIds, folderId).executeWorker();
	}

	int changeItems(int kind, String folderId, String[] itemIds) {
		return new FolderItemLoader(this, kind, folderId, itemIds).syncItems();
	}

	int syncItems(int kind, String folderId) {
		// The folder's stored sync key decides whether this is the folder's first item sync.
		if (ItemSyncWorker.needsInitialSync(ItemRequestBuilder.create(AccountStore.getInstance(this).getDatabase().getSession().getFolderSyncKey(kind, folderId)))) {
			// a folder's first item sync shows on the start screen
			sendBroadcast(new Intent(ACTION + "INITIALIZE_FOLDER_STARTED").putExtra("FolderKind", kind)
					.putExtra("FolderRowId", AttachmentStatusListener.getFolderRowId(getContentResolver(), kind, folderId)));
		}
		// The status of the folder sync is returned; the intent-driven syncItems treats 1 as
		// success and stops on any other value.
		return ItemSyncWorker.syncFolder(this, kind, folderId);
	}

	/** Syncs the contacts folders. */
	public void updateContactsSync() {
		EventLog.logInfo(this, TAG, ACTION + "SYNC_ITEMS from " + TAG);
		// setPackage makes the intent explicit to this app; kind 3 is contacts.
		startService(new Intent(ACTION + "SYNC_ITEMS").setPackage(getPackageName()).putExtra("FolderKind", 3));
	}

	public static int login(Context context, Properties properties) {
		return new AccountValidator(context, properties).validate();
	}

	/** The folder sync of SyncLauncher.startFolderSync. */
	public static int checkSync(Context context, Properties properties) {
		return syncFolders(context, properties);
	}

	/** Brings the folder hierarchy up to date (FolderSync), provisioning first when the server asks for it. */
	public static int syncFolders(Context context, Properties properties) {
		// Only the settings of a new account carry email_address; stored-account properties take
		// the path below directly.
		if (properties.getProperty("email_address") != null) {
			// the login settings of a new account (SyncLauncher.startAccountSync): store the account first, unless a setup
			// that stopped for the device password left its row, which keeps the policy key acknowledged since
			if (!AccountOperations.hasAccount(context.getContentResolver())) {
				// The password is stored scrambled. use_ssl and use_client_cert count as set when
				// present with any value.
				AccountOperations.addAccount(context, properties.getProperty("email_address"), properties.getProperty("user_id"),
						AesStringCipher.scramble(properties.getProperty("password")), properties.getProperty("host"),
						properties.getProperty("domain"), properties.getProperty("use_ssl") != null, false,
						properties.getProperty("protocol_version"), properties.getProperty("server_as_version"), true,
						properties.getProperty("use_client_cert") != null, properties.getProperty("user_device_type"));
			}
			// The store is released and reopened so that it reads the account just stored; the
			// caller's properties are replaced by ones built from it.
			AccountStore.releaseInstance();
			properties = AccountStore.getInstance(context).buildProperties(false);
		}
		// Folder adds, updates and deletes below go through this session and are written together
		// by bulkExecute.
		AttachmentStatusListener session = new AttachmentStatusListener(AccountStore.getInstance(context).getDatabase());
		FolderSyncData request = new FolderSyncData(new FolderSyncStatus(session.getMasterSyncKey()));
		FolderSyncResponse response;
		try {
			try {
				// A ProvisionException triggers provisioning, then the same request is retried
				// once with freshly built properties.
				response = (FolderSyncResponse) new FolderSyncCommand(context, properties, request).execute();
			} catch (ProvisionException e) {
				// Any provisioning result other than 1 is returned to the caller unchanged.
				int r = new ProvisionOperation(context).runProvision();
				if (r != 1) {
					return r;
				}
				// the provisioning stored a new policy key
				response = (FolderSyncResponse) new FolderSyncCommand(context, AccountStore.getInstance(context).buildProperties(false), request).execute();
			}
		} catch (IOException e) {
			// An IOException from either attempt gives -16.
			return -16;
		}
		if (response.getFolderData() != FolderSyncHeader.SUCCESS) {
			// A missing status gives -6; any other non-success status gives -8.
			return response.getFolderData() == null ? -6 : -8;
		}
		String account = properties.getProperty("EmailAddress");
		FolderChanges changes = response.getChanges();
		if (changes != null) {
			// A null list of adds, updates or deletes is treated as empty.
			for (FolderAdd add : changes.adds == null ? new FolderAdd[0] : changes.adds) {
				int type = add.folderType.getCode();
				ContentValues values = new ContentValues();
				values.put("folder_id", add.serverId.getValue());
				values.put("parent_id", add.parentId.getValue());
				values.put("display_name", add.displayName.getValue());
				values.put("folder_type", type);
				// The folder type picks the kind; for example, type 12 gives kind 2 (mail).
				values.put("folder_kind", kindOf(type));
				// the default folder of each kind (Inbox, Tasks, Calendar, Contacts, Notes) syncs by itself and is pinged
				values.put("auto_sync", type == 2 || (type >= 7 && type <= 10) ? 1 : 0);
				session.addFolder(kindOf(type), values, account);
			}
			for (FolderDelete update : changes.updates == null ? new FolderDelete[0] : changes.updates) {
				ContentValues values = new ContentValues();
				values.put("parent_id", update.parentId.getValue());
				values.put("display_name", update.displayName.getValue());
				// An update changes only the parent and display name; its kind comes from the
				// folder type it carries.
				session.updateFolder(kindOf(update.folderType.getCode()), values, update.serverId.getValue(), account);
			}
			for (FolderUpdate delete : changes.deletes == null ? new FolderUpdate[0] : changes.deletes) {
				String folderId = delete.serverId.getValue();
				// The delete carries only a server id, so the kind is read from the stored row.
				// The lookup happens before bulkExecute, and an unknown folder gives kind 1.
				session.deleteFolder(folderKind(context, folderId), folderId, account);
			}
		}
		session.bulkExecute(null, new Bundle(), false);
		// The new master key is stored only after the changes are written. An early return above
		// keeps the old key, so the next sync asks for the same changes again.
		session.finishMasterSync(response.getFolderSummary().getValue());
		return 1;
	}

	/** The provider's folder kind for an ActiveSync folder type: 2 mail, 3 contacts, 4 calendar, 5 tasks, 6 notes, 1 other. */
	private static int kindOf(int type) {
		// For example, 9 and 14 both map to 3; any unlisted type, such as 1 or 11, maps to 1.
		switch (type) {
		case 2: case 3: case 4: case 5: case 6: case 12: return 2;
		case 9: case 14: return 3;
		case 8: case 13: return 4;
		case 7: case 15: return 5;
		case 10: case 17: return 6;
		default: return 1;
		}
	}

	private static int folderKind(Context context, String folderId) {
		Cursor c = new AttachmentStatusListener(AccountStore.getInstance(context).getDatabase())
				.queryAllFolders(new String[] { "folder_kind" }, "folder_id=?", new String[] { folderId });
		try {
			// A missing folder row gives kind 1.
			return c != null && c.moveToFirst() ? c.getInt(0) : 1;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Sends the mail of the given row: new mail, forward (sending type 1) or reply (2); a meeting mail carries its iCalendar part.
	 * An S/MIME mail (smime_type 1 sign, 2 encrypt, 3 both) goes with its body signed or encrypted under the address headers.
	 */
	public static int sendMail(Context context, long rowId) {
		ContentValues v = MailMessageQueries.queryValues(context.getContentResolver(),
				new String[] { "to_message", "cc", "bcc", "subject", "body" }, rowId);
		if (v == null) {
			// A missing message row gives 0 and creates no files.
			return 0;
		}
		File dir = context.getCacheDir();
		// Both temporary files are named by row id in the cache directory and are deleted after
		// the send.
		File mime = new File(dir, rowId + ".eml");
		File out = new File(dir, rowId + ".out");
		int smime = MailMessageQueries.getSmimeType(context, rowId);
		// The address headers are collected apart from the body. For plain mail they start the
		// entity; for S/MIME they are written above the signed or encrypted output.
		StringBuilder head = new StringBuilder();
		try (FileOutputStream os = new FileOutputStream(mime)) {
			StringBuilder sb = new StringBuilder();
			for (String[] h : new String[][] { { "To", "to_message" }, { "Cc", "cc" }, { "Bcc", "bcc" }, { "Subject", "subject" } }) {
				if (v.getAsString(h[1]) != null) {
					head.append(h[0]).append(": ").append(v.getAsString(h[1])).append("\r\n");
				}
			}
			if (smime == 0) {
				sb.append(head);
			}
			ContentValues meta = MailMessageQueries.getInlineMetaValues(context, rowId);
			String ics = meta == null ? null : meta.getAsString("inline_meta_data");
			ContentValues[] files = MailMessageQueries.getAttachmentValues(context, rowId);
			if (files != null) {
				// the composed text, then each attached file
				sb.append("MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"=_att\"\r\n\r\n--=_att\r\n");
			}
			if (ics != null) {
				// a meeting request or response: the text and its iCalendar part
				sb.append("MIME-Version: 1.0\r\nContent-Type: multipart/alternative; boundary=\"=_cal\"\r\n\r\n--=_cal\r\n");
			}
			// MIME-Version is left out of the text part only inside the calendar alternative,
			// whose header already carried it.
			sb.append(ics != null ? "" : "MIME-Version: 1.0\r\n").append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			sb.append(v.getAsString("body") == null ? "" : v.getAsString("body"));
			if (ics != null) {
				// The calendar part is typed by the inline metadata's mimeType.
				sb.append("\r\n--=_cal\r\nContent-Type: ").append(meta.getAsString("mimeType")).append("\r\n\r\n").append(ics)
						.append("\r\n--=_cal--\r\n");
			}
			for (ContentValues f : files == null ? new ContentValues[0] : files) {
				String name = f.getAsString("_display_name");
				String type = f.getAsString("mime_type");
				// An attachment without a MIME type is sent as application/octet-stream.
				sb.append("\r\n--=_att\r\nContent-Type: ").append(type == null ? "application/octet-stream" : type).append("; name=\"").append(name)
						.append("\"\r\nContent-Disposition: attachment; filename=\"").append(name)
						.append("\"\r\nContent-Transfer-Encoding: base64\r\n\r\n");
				try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(f.getAsString("_data")))) {
					// The attachment's whole content is read into memory and base64-encoded with
					// CRLF line breaks.
					sb.append(Base64.encodeToString(IOUtils.toByteArray(in), Base64.CRLF));
				}
			}
			if (files != null) {
				sb.append("\r\n--=_att--\r\n");
			}
			os.write(sb.toString().getBytes("UTF-8"));
			out.createNewFile(); // the requests only write into an existing output file
		} catch (IOException e) {
			return -16;
		}
		// signOrEncrypt rewrites the MIME file in place. On failure both temporary files are
		// deleted and -16 is returned.
		if (smime != 0 && !signOrEncrypt(context, smime, mime, head.toString(), MailMessageQueries.getRecipientCertsCount(context, rowId))) {
			mime.delete();
			out.delete();
			return -16;
		}
		String clientId = String.valueOf(rowId);
		// The original message row is what a forward or reply refers to.
		long original = MailMessageQueries.getOriginalMessageId(context, rowId);
		try {
			// Sending type 1 forwards, 2 replies, and any other value sends as new mail.
			switch (MailMessageQueries.getSendingType(context, rowId)) {
			case 1:
				return new ForwardOperation(context, original, clientId, mime, false, null, null, out).execute();
			case 2:
				return new MessageFetchTask(context, original, clientId, mime, false, null, null, out).execute();
			default:
				return new SendOperation(context, clientId, mime, null, out).execute();
			}
		} finally {
			mime.delete();
			out.delete();
		}
	}

	/** Replaces the body entity in mime by its signed or encrypted form (also for the sender's own certificate) under the headers. */
	private static boolean signOrEncrypt(Context context, int type, File mime, String head, int certs) {
		SmimeCertManager m = SmimeCertManager.getInstance();
		// The sender's certificate and the signed or encrypted result are temporary files next to
		// the MIME file.
		File own = new File(mime.getPath() + ".pem"), done = new File(mime.getPath() + ".p7m");
		// Without a certificate, an empty file is written as the sender's certificate.
		byte[] cert = m.hasCert(context) ? m.readCredentialFile(m.getFirstCertName(context), 2) : null;
		try {
			try (FileOutputStream os = new FileOutputStream(own)) {
				os.write(cert == null ? new byte[0] : cert);
			}
			if (!m.signOrEncryptMail(context, type, mime, own, done, certs)) {
				return false;
			}
			// The MIME file is overwritten with the saved headers followed by the signed or
			// encrypted output.
			try (FileOutputStream os = new FileOutputStream(mime); InputStream in = new java.io.FileInputStream(done)) {
				os.write(head.getBytes("UTF-8"));
				IOUtils.copy(in, os);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Both helper files are deleted on every path, including failure.
			own.delete();
			done.delete();
		}
	}

	/** Resolves the addresses with their certificates; the result comes as RESOLVE_RECIPIENTS_* broadcasts. */
	public static ResolveRecipientJob startResolveRecipients(Context context, java.util.ArrayList<String> addresses) {
		ResolveRecipientJob job = new ResolveRecipientJob(context, addresses, null, null);
		// The job is returned at once while resolution runs on its own thread.
		new Thread(new ResolveRecipientsRunnable(context, job)).start();
		return job;
	}

	/** Sends a stored message row on a worker thread; SendMailTask keeps it in the outbox when it can't go now. */
	public static void requestSendMail(Context context, long rowId) {
		// The application context is passed, so the thread never holds a screen's context.
		new Thread(new SendMailTask(context.getApplicationContext(), rowId)).start();
	}

	public static int downloadInlineAttachments(Context context, long rowId) {
		// Inline attachments are fetched for one mail-kind (2) row.
		return new AttachmentDownloader(context, 2, new long[] { rowId }).fetchAttachments();
	}

	public static int runGalSearch(Context context, GalSearchOperation search) {
		return search.execute();
	}

	public static int runMailboxSearch(Context context, SearchSync search) {
		return search.execute();
	}

	/** Downloads one attachment row on a worker thread. */
	public static void downloadAttachment(final Context context, final long rowId) {
		new Thread(new GetAttachmentTask(rowId, context, new AttachmentFetchOperation(context, rowId))).start();
	}

	/** Starts this service with the given action. */
	public static void sendAction(Context context, String action, String from) {
		EventLog.logInfo(context, TAG, action + " from " + from);
		// setPackage keeps the started intent inside this app.
		context.startService(new Intent(action).setPackage(context.getPackageName()));
	}

	static void abortPingFolders(SyncControllerService service, String from) {
		EventLog.logWarning(service, TAG, "Ping aborted - " + from);
		PingRunner.abortPing(service);
	}

	/** 403 asks for provisioning; other codes leave the retry to the sync engine. */
	static void handlePingFailure(SyncControllerService service, Context context, int statusCode) {
		// Both 403 and 449 run provisioning on the calling thread; its result is not used.
		if (statusCode == 403 || statusCode == 449) {
			new ProvisionOperation(context).runProvision();
		}
	}

	static void handleIntervalExpired(SyncControllerService service, PingRequest request, PingResponse response) {
		service.startPing();
	}

	/** Syncs every folder the response names, then pings again. */
	static void handleChangesOccurred(SyncControllerService service, PingRequest request, PingResponse response) {
		FoldersElement folders = response.getFolders();
		// Each named folder is queued for item sync under its stored kind (1 when unknown); the
		// ping starts again only after all are queued.
		while (folders != null && folders.hasMoreElements()) {
			String folderId = folders.nextElement().getValue();
			ItemSyncWorker.requestSync(service, folderKind(service, folderId), folderId);
		}
		service.startPing();
	}

	static void handleMissingParameters(SyncControllerService service, PingRequest request, PingResponse response) {
		SyncEngineService.restartSync(service);
	}

	static void handleGeneralError(SyncControllerService service, PingRequest request, PingResponse response) {
		SyncEngineService.restartSync(service);
	}

	/** Keeps the heartbeat the server asks for and pings again. */
	static void handleIntervalOutOfRange(SyncControllerService service, PingRequest request, PingResponse response) {
		// Without an interval in the response, the ping restarts with the interval already stored.
		if (response.getHeartbeatInterval() != null) {
			SyncEngineService.setHeartbeatInterval(service, response.getHeartbeatInterval().getValue());
		}
		service.startPing();
	}

	static void handleTooManyFolders(SyncControllerService service, PingRequest request, PingResponse response) {
		SyncEngineService.restartSync(service);
	}

	/** The folder hierarchy changed: sync it, then ping again. */
	static void handleFolderMovedOrDeleted(SyncControllerService service, PingRequest request, PingResponse response) {
		// The folder sync result is ignored; the ping starts again either way.
		syncFolders(service, AccountStore.getInstance(service).buildProperties(false));
		service.startPing();
	}

	static void handleGenericError(SyncControllerService service, PingRequest request, PingResponse response) {
		SyncEngineService.restartSync(service);
	}

	/** Starts a mailbox search from the intent's Search* extras; cancel() on the result stops it. */
	public static SearchSync requestSearch(Context context, Intent intent) {
		// Missing dates and indexes default to 0, and SearchNewText defaults to true.
		SearchSync search = new SearchSync(context,
				FolderHelper.queryFolderIds(context.getContentResolver(), intent.getLongArrayExtra("FolderRowIds")),
				intent.getStringExtra("SearchQuery"), intent.getLongExtra("SearchStartDate", 0),
				intent.getLongExtra("SearchEndDate", 0), false, intent.getIntExtra("SearchStartIndex", 0),
				intent.getIntExtra("SearchEndIndex", 0), intent.getBooleanExtra("SearchNewText", true));
		new Thread(new SearchMailboxTask(context, search)).start();
		return search;
	}

	/** Syncs the folder hierarchy of the account on a worker thread. */
	public static Thread startSync(final Context context, long accountId, int mode) {
		Thread t = new Thread(TAG) {
			public void run() {
				syncFolders(context, AccountStore.getInstance(context).buildProperties(false));
			}
		};
		t.start();
		return t;
	}

	/** Reads the Out of Office settings; the result comes as GET_OOF_* broadcasts. */
	public static SettingsOperation requestGetOof(Context context) {
		SettingsOperation task = new SettingsOperation(context, BodyType.TEXT);
		new Thread(new GetOofRunnable(context, task)).start();
		return task;
	}

	/** Sets Out of Office from the intent's Oof* extras. */
	public static SettingsRequestTask requestSetOof(Context context, Intent intent) {
		// The body-type extras are turned into text whatever type they hold; a missing one becomes
		// the text "null".
		SettingsRequestTask task = new SettingsRequestTask(context, intent.getIntExtra("OofState", 0),
				intent.getStringExtra("StartTime"), intent.getStringExtra("EndTime"),
				intent.getBooleanExtra("InternalEnabled", false), intent.getStringExtra("InternalReplyMessage"),
				String.valueOf(intent.getExtras().get("InternalBodyType")),
				intent.getBooleanExtra("ExternalUnknownEnabled", false), intent.getStringExtra("ExternalUnknownReplyMessage"),
				String.valueOf(intent.getExtras().get("ExternalUnKnownBodyType")),
				intent.getBooleanExtra("ExternalKnownEnabled", false), intent.getStringExtra("ExternalKnownReplyMessage"),
				String.valueOf(intent.getExtras().get("ExternalKnownBodyType")));
		new Thread(new SetOofRunnable(context, task)).start();
		return task;
	}

	/**
	 * Queues the fetch of a message's body (whole MIME when mime) and runs it now or with the next
	 * pending requests. FetchBodiesTask fetches nothing from protocol 14.0 on, so there the body
	 * comes through the plain fetch (ItemOperations). S/MIME mail (message_type 2, 3) is fetched
	 * whole to be decrypted and verified.
	 */
	public static void startDownload(Context context, long rowId, boolean mime, boolean now) {
		ContentValues v = MailMessageQueries.queryValues(context.getContentResolver(), new String[] { "message_type" }, rowId);
		// message_type 2 or 3 marks S/MIME mail; a missing row counts as 0.
		int type = v == null ? 0 : v.getAsInteger("message_type");
		if (type == 2 || type == 3) {
			SyncCommandProcessor.enqueueFetchSmimeItems(context, 2, new long[] { rowId }, now);
		} else if (mime && AccountStore.getInstance(context).getProtocolVersion().compareTo(ProtocolVersion.V14_0) < 0) {
			SyncCommandProcessor.enqueueFetchMimeItems(context, 2, new long[] { rowId }, now);
		} else {
			SyncCommandProcessor.enqueueFetchItems(context, 2, new long[] { rowId }, now);
		}
	}

	/** Syncs the folders of the given message rows, which sends their local changes (read, flag). */
	public static void requestMessageSync(Context context, Long[] rowIds) {
		long[] ids = new long[rowIds.length];
		ContentValues dirty = new ContentValues();
		dirty.put("sync_dirty", 1);
		// Each row is marked sync_dirty, and its folder row is collected for the sync; a missing
		// row gives -1.
		for (int i = 0; i < ids.length; i++) {
			// a flag is kept in its own table: the row is marked for the sync here
			context.getContentResolver().update(MailMessageQueries.contentUri, dirty, "_id=?", new String[] { String.valueOf(rowIds[i]) });
			// enqueueSyncItems takes folder rows
			ContentValues v = MailMessageQueries.queryValues(context.getContentResolver(),
					new String[] { "folder_rowid" }, rowIds[i]);
			ids[i] = v == null ? -1 : v.getAsLong("folder_rowid");
		}
		SyncCommandProcessor.enqueueSyncItems(context, 2, ids, true);
	}

	public static void requestFolderSync(Context context, long[] folderRowIds, boolean userAction) {
		// RunImmediately carries whether the user asked for the sync.
		context.startService(new Intent(ACTION + "SYNC_ITEMS").setPackage(context.getPackageName())
				.putExtra("FolderKind", 2).putExtra("FolderRowIds", folderRowIds).putExtra("RunImmediately", userAction));
	}

	public static void cancelFolderSync(Context context, long[] folderRowIds, boolean userAction) {
		PingRunner.abortPing(context);
	}

	public static void requestItemSync(Context context, long[] rowIds, boolean userAction) {
		SyncCommandProcessor.enqueueSyncItems(context, 2, rowIds, userAction);
	}

	public static void cancelItemSync(Context context, long[] rowIds, boolean userAction) {
		AttachmentStatusListener.resetSyncMarkedStatus(context);
	}

	public static void syncItems(Context context, long[] rowIds, long firstRowId) {
		SyncCommandProcessor.enqueueSyncItems(context, 2, rowIds, true);
	}

	public static void stopItemSync(Context context, long rowId) {
		AttachmentStatusListener.resetSyncMarkedStatus(context);
	}

	public static GalSearchOperation startGalSearch(Context context, String query, int requestId) {
		GalSearchOperation search = new GalSearchOperation(context, query, false, 0, 0);
		new Thread(new SearchGalTask(requestId, context, search)).start();
		return search;
	}

	public static SyncLauncher getController(Context context) {
		return new SyncLauncher(context);
	}

	public static SettingsOperation2 startCertValidation(Context context, Object owner, String[] certs) {
		SettingsOperation2 task = new SettingsOperation2(context, null, certs, 0);
		new Thread(new ValidateCertRunnable(context, task)).start();
		return task;
	}

	public static void updateMessageBody(Context context, long[] rowIds, String body) {
		for (long rowId : rowIds) {
			MailMessageQueries.updateBody(context.getContentResolver(), rowId, body);
		}
	}

	/** Sends the provisioning acknowledgement for the new policy key; the handler gets the result as what. */
	public static void queuePolicyCommand(final Context context, String policyKey, final Handler handler) {
		// not setTempPolicyKey, which would turn the lock page on again just after the password was set
		AccountStore.getInstance(context).updateString("temp_policy_key", policyKey);
		// Provisioning runs on its own thread. Its result reaches the handler as the message's
		// what, or is dropped when there is no handler.
		new Thread(new Runnable() {
			public void run() {
				int result = new ProvisionOperation(context).runProvision();
				if (handler != null) {
					handler.sendEmptyMessage(result);
				}
			}
		}).start();
	}
}
