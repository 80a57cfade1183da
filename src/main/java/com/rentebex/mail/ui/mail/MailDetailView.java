/*
 * Drives the message screen from a Gallery whose selected item is a cursor row of the message
 * table. Selecting an item calls showMessage, which builds the address and attachment adapter,
 * sets the body download toggle, marks the message read and asks BodyQueryHandler to load the
 * body. The static helpers open attachments through an AttachmentLoader task or the engine's
 * notifier callback and hand fetched files to viewer apps through a chooser.
 */
package com.rentebex.mail.ui.mail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.providers.EasLocalFileProvider;
import com.rentebex.mail.smime.SignatureInfo;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Controller of the message screen: the header strip (one header per message of the folder, the
 * selected one is shown), the address and attachment list, the body and the downloads.
 */
public class MailDetailView implements AdapterView.OnItemSelectedListener {
    /**
     * Static so that the static onFetchCompleted has an activity to start the chooser from; each
     * new MailDetailView replaces it.
     */
    static Activity sActivity;
    static ProgressDialog dialog;
    /**
     * Both names refer to the same Patterns.WEB_URL object.
     */
    static final Pattern URL_PATTERN = Patterns.WEB_URL, WEB_URL_PATTERN = URL_PATTERN;
    /**
     * Matches an http, https, rtsp or ftp scheme at the start of the text, in any letter case.
     */
    static final Pattern SCHEME_PATTERN = Pattern.compile("(?i)^(https?|rtsp|ftp)://");

    final MailDetailViewActivity activity;
    final BodyView bodyView;
    public final Gallery messageList;
    final Gallery itemList, list, listView;
    public final ListView attachmentList;
    /** Loaders of the attachments being opened, by list position; null when none. */
    List<AttachmentLoader> attachmentLoaders;
    BodyLoadTask bodyTask;
    boolean attachmentDownloadEnabled = true;
    final ListState listState = new ListState();
    final CompoundButton downloadToggle;
    private final BodyQueryHandler queryHandler;
    /**
     * Id of the message whose body was last loaded; showMessage compares against it to decide
     * whether a reload is forced.
     */
    private long currentId = -1;

    /** Whether the header list has been loaded since the last refresh. */
    static class ListState {
        boolean loaded;
    }

    MailDetailView(MailDetailViewActivity activity) {
        this.activity = activity;
        sActivity = activity;
        dialog = new ProgressDialog(activity);
        bodyView = (BodyView) activity.findViewById(R.id.body_view);
        // The four gallery fields all hold the same view.
        messageList = itemList = list = listView = (Gallery) activity.findViewById(R.id.message_list);
        messageList.setOnItemSelectedListener(this);
        messageList.setOnItemClickListener(new MailDetailItemClickListener(this));
        attachmentList = (ListView) activity.findViewById(R.id.message_info_listview);
        attachmentList.setOnItemClickListener(new MailDetailAttachmentClickListener(this));
        downloadToggle = (CompoundButton) activity.findViewById(R.id.download_body_toggle);
        downloadToggle.setOnCheckedChangeListener(new MailDetailDownloadToggleListener(this));
        queryHandler = new BodyQueryHandler(this, activity.getContentResolver());
    }

    static String formatPlainText(String text) {
        return toHtml(text);
    }

    static String toHtml(String text) {
        // Escapes the text first, then turns newlines into line breaks; for example, "a<b\nc"
        // becomes "a&lt;b<br>c".
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }

    /** Starts the intent when some activity takes it. */
    static boolean handleViewIntent(Context context, Intent intent) {
        // Nothing is started when no activity resolves the intent, so the caller gets false
        // instead of an exception from startActivity.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /** Types that viewers read from a file uri rather than through the provider. */
    static boolean isPlainFileType(String mime) {
        // A null type counts as not a plain file type.
        return mime != null && (mime.startsWith("image/") || mime.startsWith("audio/") || mime.startsWith("video/"));
    }

    /**
     * Opens a downloaded attachment: through the task when the store is encrypted, otherwise once
     * the file is scanned.
     */
    static void openAttachment(Context context, Long attId, Long accountId, int displayMode, int displayOptions, FileOpenTask task) {
        Uri uri = ContentUris.withAppendedId(AttachmentColumns.CONTENT_URI, attId);
        Cursor c = context.getContentResolver().query(uri, new String[] {"_data", "_display_name", "message_id"}, null, null, null);
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            String path = c.getString(0), name = c.getString(1);
            // With a task, the stored path, the row uri and the type guessed from the display name
            // go to the task. Otherwise the engine notifier opens the path and reports back
            // through MailDetailCallback with the message id from the third column.
            if (task != null) {
                MailAttachmentInfo info = new MailAttachmentInfo();
                info.kind = displayMode;
                info.uri = uri;
                info.name = path;
                info.title = AttachmentLoader.resolveMimeType(null, name);
                task.execute((Object[]) new MailAttachmentInfo[] {info});
            } else {
                EngineNotifier.startTask(context, path, new MailDetailCallback(name, uri, displayMode, c.getLong(2), null, attId, displayOptions, false), accountId);
            }
        } finally {
            c.close();
        }
    }

    /** Offers the fetched attachment to the apps that view its type. */
    static void onFetchCompleted(String msg, String name, Uri uri, Uri origUri, int type, long messageId, FileOpenTask listener, Long key, int flags, boolean editable) {
        String mime = AttachmentLoader.resolveMimeType("*/*", name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // When no uri is given, a provider uri is built from msg; the read grant lets the chosen
        // app open it.
        intent.setDataAndType(uri != null ? uri : EasLocalFileProvider.buildFileUri(msg), mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            sActivity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
        }
    }

    long getCurrentItemId() {
        return messageList.getSelectedItemId();
    }

    public int getCurrentPosition() {
        return messageList.getSelectedItemPosition();
    }

    long getAccountIdFor(long itemId) {
        return AccountQuery.getAccountId(activity.getContentResolver());
    }

    /** Kind 1: the file is handed out through the provider. */
    int getDisplayMode() {
        return 1;
    }

    int getDisplayOptions() {
        return 0;
    }

    /**
     * cancel(true) may interrupt a running load; clearing the field makes a second call do
     * nothing.
     */
    void clearBody() {
        if (bodyTask != null) {
            bodyTask.cancel(true);
            bodyTask = null;
        }
    }

    void cancelQuery(int token) {
        queryHandler.cancelOperation(token);
    }

    void setCurrentId(long id) {
        currentId = id;
    }

    /** Asks the engine for the attachment; returns a text to show, or null. */
    String downloadAttachment(long attId, String name, int pos) {
        ContentValues values = new ContentValues();
        // download_ongoing is set before the engine is asked, so the refreshed list shows the row
        // as downloading right away.
        values.put("download_ongoing", 1);
        activity.getContentResolver().update(ContentUris.withAppendedId(AttachmentColumns.CONTENT_URI, attId), values, null, null);
        ((MailDetailAdapter) attachmentList.getAdapter()).notifyDataSetChanged();
        SyncControllerService.downloadAttachment(activity, attId);
        return null;
    }

    /** Fetches the whole body of a truncated message (and its inline parts when checked). */
    void downloadBody(boolean checked, boolean b, long itemId) {
        // The toggle stays disabled until showMessage turns it back on for the next shown message.
        downloadToggle.setEnabled(false);
        SyncControllerService.startDownload(activity, itemId, checked, b);
    }

    void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        loadItem(id, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showMessage(id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void refreshItem(long id) {
        scheduleRefresh(0);
    }

    public void scheduleRefresh(int ms) {
        messageList.postDelayed(new MailDetailRefreshRunnable(this, getCurrentItemId()), ms);
    }

    public void loadItem(long id, boolean force) {
        // Message 100 carries the id in arg1 and the force flag as 1 or 0 in arg2;
        // BodyQueryHandler does the work on its own thread.
        queryHandler.obtainMessage(100, (int) id, force ? 1 : 0).sendToTarget();
    }

    /**
     * Shows the selected message: its addresses and attachments, the body toggle and the meeting
     * bar; an unread message is marked read.
     */
    void showMessage(long id) {
        // The selected item is the list's cursor, already positioned on the selected message's
        // row.
        Cursor c = (Cursor) messageList.getSelectedItem();
        if (c == null || id < 0) {
            return;
        }
        activity.getWindow().getDecorView().post(new MailDetailSelectSubjectRunnable(this));
        MailDetailAdapter adapter = new MailDetailAdapter(activity, c.getString(c.getColumnIndexOrThrow("from_message")),
                c.getString(c.getColumnIndexOrThrow("to_message")), c.getString(c.getColumnIndexOrThrow("cc")), activity, true, id);
        int type = c.getInt(c.getColumnIndexOrThrow("message_type"));
        // Type 3 is passed to the adapter as a flag, and the same value marks a message whose
        // signature is checked below.
        adapter.addHeaderItems(type == 3);
        Cursor a = activity.getContentResolver().query(AttachmentColumns.CONTENT_URI,
                new String[] {"_id", "_display_name", "_size", "_data", "download_ongoing"},
                "message_id=? AND is_inline=0", new String[] {String.valueOf(id)}, null);
        if (a != null) {
            try {
                if (a.getCount() > 0) {
                    adapter.addSeparatorItem();
                }
                while (a.moveToNext()) {
                    // The last value is 2 when the attachment already has a stored file; otherwise
                    // it is the row's download_ongoing value.
                    adapter.addAttachment(a.getLong(0), a.getString(1), a.getInt(2), !TextUtils.isEmpty(a.getString(3)) ? 2 : a.getInt(4));
                }
            } finally {
                a.close();
            }
        }
        attachmentList.setAdapter(adapter);
        boolean truncated = c.getInt(c.getColumnIndexOrThrow("body_truncated")) == 1;
        // a signed mail is downloaded whole until its signature is stored, as MailDetailAdapter.onSelected asks
        downloadToggle.setVisibility(truncated || type == 3 && SignatureInfo.queryCertData(activity, id) == null ? View.VISIBLE : View.GONE);
        downloadToggle.setEnabled(true);
        downloadToggle.setChecked(false);
        activity.showMeeting(id, type);
        // An unread message is marked read locally first, then a message sync is requested for it.
        if (c.getInt(c.getColumnIndexOrThrow("read")) == 0) {
            ContentValues values = new ContentValues();
            values.put("read", 1);
            activity.getContentResolver().update(ContentUris.withAppendedId(MessageColumns.contentUri, id), values, null, null);
            SyncControllerService.requestMessageSync(activity, new Long[] {id});
        }
        // The body reload is forced when another message is shown or the body view reports itself
        // stale; otherwise the handler may keep the current body.
        loadItem(id, id != currentId || bodyView.isStale());
    }

    /** Whether the engine is still fetching the current message. */
    boolean isSyncing() {
        Cursor c = (Cursor) messageList.getSelectedItem();
        // A non-zero sync_dirty on the selected row means the engine is still fetching it; with no
        // selection the answer is false.
        return c != null && c.getInt(c.getColumnIndexOrThrow("sync_dirty")) != 0;
    }

    void refresh(boolean force) {
        activity.refresh(force);
    }
}
