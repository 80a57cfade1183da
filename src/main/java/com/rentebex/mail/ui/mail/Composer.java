/*
 * Builds and sends one outgoing message from the intent that opened the screen. onCreate wires the
 * views and listeners, then fillFromIntent fills recipients, subject, body, signature and
 * attachments, or loadDraft reads a stored draft instead. save packs the fields into an intent for
 * MailMessageQueries and keeps the returned row id in draftId, so later saves and the send reuse
 * one row. send calls sendNow at once unless encryption is on; then it first waits for the
 * recipient certificate lookup and the resolve dialog callbacks. onPause saves a draft unless
 * skipDraftSave or sending is set.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.rentebex.mail.Address;
import com.rentebex.mail.R;
import com.rentebex.mail.engine.FetchResult;
import com.rentebex.mail.engine.MailMessageQueries;
import com.rentebex.mail.engine.MessageSummary;
import com.rentebex.mail.engine.ResolveRecipientJob;
import com.rentebex.mail.engine.ServerOperation;
import com.rentebex.mail.engine.SettingsSnapshot;
import com.rentebex.mail.engine.SyncControllerService;
import com.rentebex.mail.provider.FolderKindColumns;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.smime.CertValidationCallback;
import com.rentebex.mail.smime.SMimeResolveDialog;
import com.rentebex.mail.smime.SmimeCertManager;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The compose screen: new mail, reply, reply all, forward and drafts; sends through the engine
 * and saves a draft when left unsent.
 */
public class Composer extends LockActivity implements CertValidationCallback {
    static final String TAG = "Composer";
    public static final String ACTION_COMPOSE = "com.rentebex.mail.intent.action.COMPOSE";
    public static final String ACTION_REPLY = "com.rentebex.mail.intent.action.REPLY";
    public static final String ACTION_REPLY_ALL = "com.rentebex.mail.intent.action.REPLY_ALL";
    public static final String ACTION_FORWARD = "com.rentebex.mail.intent.action.FORWARD";
    public static final String ACTION_FORWARD_INLINE = "com.rentebex.mail.intent.action.FORWARD_INLINE";
    public static final String ACTION_EDIT_DRAFT = "com.rentebex.mail.intent.action.EDIT_DRAFT";
    /**
     * Static, so this lock and bodyLoadPending are shared by every Composer instance in the
     * process rather than held per screen.
     */
    static final Object bodyLoadLock = new Object();
    /**
     * While true, canSend reports false.
     */
    static boolean bodyLoadPending;

    MultiAutoCompleteTextView toField, ccField, bccField;
    View toProgress, ccProgress, bccProgress, toView, ccView, bccView;
    BaseAdapter recipientAdapter;
    /**
     * skipDraftSave stops onPause from saving, for example while a picker covers the screen or
     * after sendNow has already saved. quotePending means the quoted original is still to be
     * appended to the body by save.
     */
    boolean resolveFinished = true, searching, skipDraftSave, quotePending, awaitingSyncConfirm, sending;
    ServerOperation searchTask;
    ResolveRecipientJob resolveJob;
    EditText subjectEdit, bodyEdit, expandedBodyEdit;
    String quotedText;
    View quoteButton, quoteSeparator, quotedSection, quotedHeader, quotedDivider, mainView, pickBar, sendButton;
    WebView quotedWebView;
    /**
     * Keyed by the uri string that is also stored as the attachment row's tag. Insertion order is
     * kept, so save lists attachments in the order their rows were added.
     */
    final Map<Object, Uri> attachments = new LinkedHashMap<Object, Uri>();
    LinearLayout attachmentContainer;
    Object syncRequest;
    /**
     * -1 in draftId means no row has been saved yet; the first save creates the row and later
     * saves pass its id back.
     */
    long accountId, draftId = -1, originalId = -1;
    /**
     * importance starts at 1 and can be overwritten by the intent extra or the draft row;
     * smimeType and recipientCerts are set by send and go into every later save.
     */
    int pendingAction = -1, importance = 1, smimeType, recipientCerts;
    final ComposerHandler handler = new ComposerHandler(this);
    private final ComposerBroadcastReceiver receiver = new ComposerBroadcastReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.composer);
        recipientAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line);
        toField = field(R.id.to, R.id.to_search);
        ccField = field(R.id.cc, R.id.cc_search);
        bccField = field(R.id.bcc, R.id.bcc_search);
        toView = findViewById(R.id.to_search);
        ccView = findViewById(R.id.cc_search);
        bccView = findViewById(R.id.bcc_search);
        toProgress = findViewById(R.id.to_progress);
        ccProgress = findViewById(R.id.cc_progress);
        bccProgress = findViewById(R.id.bcc_progress);
        subjectEdit = (EditText) findViewById(R.id.subject);
        bodyEdit = (EditText) findViewById(R.id.body);
        expandedBodyEdit = (EditText) findViewById(R.id.body_expanded);
        mainView = findViewById(R.id.composer_main);
        pickBar = findViewById(R.id.pick_bar);
        quoteButton = findViewById(R.id.append_quote);
        quoteSeparator = findViewById(R.id.quote_separator);
        quotedSection = findViewById(R.id.quoted_section);
        quotedHeader = findViewById(R.id.quoted_header);
        quotedDivider = findViewById(R.id.quoted_divider);
        quotedWebView = (WebView) findViewById(R.id.quoted_webview);
        attachmentContainer = (LinearLayout) findViewById(R.id.attachments);
        sendButton = findViewById(R.id.send);
        sendButton.setOnClickListener(new ComposerSendListener(this));
        findViewById(R.id.discard).setOnClickListener(new ComposerFinishListener(this));
        findViewById(R.id.add_attachment).setOnClickListener(new AddAttachmentClickListener(this));
        findViewById(R.id.pick_cancel).setOnClickListener(new PickCancelClickListener(this));
        findViewById(R.id.pick_image).setOnClickListener(new ImagePickClickListener(this));
        findViewById(R.id.pick_video).setOnClickListener(new VideoPickClickListener(this));
        findViewById(R.id.pick_audio).setOnClickListener(new AudioPickClickListener(this));
        findViewById(R.id.pick_any).setOnClickListener(new AnyPickClickListener(this));
        findViewById(R.id.expand_body).setOnClickListener(new ExpandBodyClickListener(this));
        findViewById(R.id.collapse_body).setOnClickListener(new CollapseBodyClickListener(this));
        quoteButton.setOnClickListener(new AppendQuoteListener(this));
        // Runs before the receiver is registered and before switchMode, so recipients set from the
        // intent do not start a search: GalWatcher ignores text changes in unfocused fields.
        fillFromIntent(getIntent());
        IntentFilter filter = new IntentFilter();
        for (String a : new String[] {"SEARCH_GAL_STARTED", "SEARCH_GAL_DONE", "SEARCH_GAL_FAILED",
                "RESOLVE_RECIPIENTS_STARTED", "RESOLVE_RECIPIENTS_DONE", "RESOLVE_RECIPIENTS_FAILED"}) {
            filter.addAction("com.rentebex.mail.intent.action." + a);
        }
        // The exported flag argument exists from API 33; older levels only have the two-argument
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // When sync is off, awaitingSyncConfirm keeps the send button disabled through updateState
        // until the dialog's OK listener goes on.
        if (FolderKindColumns.isSyncDisabled(getContentResolver(), 2)) {
            awaitingSyncConfirm = true;
            new AlertDialog.Builder(this).setMessage(R.string.popup_enter_mailview_with_disabled_sync)
                    .setPositiveButton(android.R.string.ok, new SyncConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, null).show();
        }
        // Mode 0 hides the picker bar and the full-screen editor, so the screen always opens in
        // normal editing.
        switchMode(0);
        updateState();
    }

    /**
     * Sets up one recipient field: the search icon is stored as its tag, addresses are split by
     * the RFC 822 tokenizer, and all three fields share one suggestion adapter.
     */
    private MultiAutoCompleteTextView field(int id, int searchId) {
        MultiAutoCompleteTextView f = (MultiAutoCompleteTextView) findViewById(id);
        View icon = findViewById(searchId);
        f.setTag(icon);
        f.setTokenizer(new Rfc822Tokenizer());
        f.setAdapter((ArrayAdapter<String>) recipientAdapter);
        f.setOnFocusChangeListener(new FocusCursorListener(this));
        f.addTextChangedListener(new GalWatcher(f));
        icon.setOnClickListener(new RecipientSearchListener(this));
        return f;
    }

    /** Starts a GAL search for the last token typed in a recipient field. */
    class GalWatcher implements TextWatcher {
        final MultiAutoCompleteTextView view;
        GalWatcher(MultiAutoCompleteTextView view) { this.view = view; }
        public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
        public void onTextChanged(CharSequence s, int a, int b, int c) { }
        public void afterTextChanged(Editable s) {
            // Text set by code, such as from the intent or a draft, lands while the field has no
            // focus and therefore starts no search.
            if (!view.isFocused()) return;
            String text = s.toString();
            text = text.substring(text.lastIndexOf(',') + 1).trim();
            // Any running search is cancelled before a new one starts, so only results for the
            // latest text arrive; with fewer than 2 characters searchTask ends up null.
            if (searchTask != null) searchTask.cancel();
            searching = text.length() >= 2;
            searchTask = searching ? SyncControllerService.startGalSearch(Composer.this, text, view.getId()) : null;
        }
    }

    /**
     * Recipient sources override each other in order: the "To" extra, with "From" put in front for
     * reply all, then EXTRA_EMAIL, then a mailto uri.
     */
    private void fillFromIntent(Intent intent) {
        String action = intent.getAction();
        originalId = intent.getLongExtra("original_rid", -1);
        String subject = intent.getStringExtra("Subject");
        String to = intent.getStringExtra("To");
        if (ACTION_REPLY_ALL.equals(action)) {
            to = join(intent.getStringExtra("From"), to);
        }
        String[] emails = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
        if (emails != null) to = TextUtils.join(", ", emails);
        Uri data = intent.getData();
        if (data != null && "mailto".equals(data.getScheme())) {
            String s = data.getSchemeSpecificPart();
            int q = s.indexOf('?');
            to = q < 0 ? s : s.substring(0, q);
            if (subject == null && q >= 0) subject = Uri.parse("mailto://x" + s.substring(q)).getQueryParameter("subject");
        }
        if (subject == null) subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        setText(toField, to);
        setText(ccField, intent.getStringExtra("Cc"));
        String imp = intent.getStringExtra("importance");
        // An empty or missing extra leaves importance at 1; otherwise the trimmed text is parsed
        // as an integer.
        if (!TextUtils.isEmpty(imp)) importance = Integer.parseInt(imp.trim());
        String files = intent.getStringExtra("attachment");
        if (files != null) {
            // Paths are joined by a fixed separator string. Empty pieces and files inside the
            // app's own data directory are skipped.
            for (String f : files.split("#rentebex#")) {
                if (f.length() > 0 && !isPrivateFile(new java.io.File(f))) addAttachment(Uri.fromFile(new java.io.File(f)));
            }
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null && !("file".equals(stream.getScheme()) && isPrivateFile(new java.io.File(stream.getPath())))) addAttachment(stream);
        String body = intent.getStringExtra(Intent.EXTRA_TEXT);
        boolean reply = ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action);
        boolean forward = ACTION_FORWARD.equals(action) || ACTION_FORWARD_INLINE.equals(action);
        // For a draft, loadDraft replaces whatever the intent supplied. The return skips the
        // subject prefix, the signature and the quote load, since the draft body already holds
        // them. Empty draft columns leave the intent's values in place, because setText ignores
        // empty text.
        if (ACTION_EDIT_DRAFT.equals(action) && originalId >= 0) {
            loadDraft(originalId);
            return;
        }
        if (subject != null && (reply || forward)) {
            String prefix = reply ? "Re: " : "Fw: ";
            // The check ignores case, so "re: hello" is kept as it is, while "hello" becomes "Re:
            // hello" for a reply or "Fw: hello" for a forward.
            if (!subject.regionMatches(true, 0, prefix, 0, prefix.length())) subject = prefix + subject;
        }
        subjectEdit.setText(subject);
        String sig = getSharedPreferences("preference_signature", 0).getString("preference_signature_content", "");
        // The signature follows the body after a blank line; an empty signature adds nothing.
        bodyEdit.setText((body == null ? "" : body) + (sig.length() > 0 ? "\n\n" + sig : ""));
        if ((reply || forward) && originalId >= 0) {
            // The quote is not in bodyEdit: save appends quotedText only while quotePending is
            // set, after the background load has filled it.
            quotePending = true;
            quoteButton.setVisibility(View.VISIBLE);
            quoteSeparator.setVisibility(View.VISIBLE);
            // loadBody takes a Long[]: pass one, not the Object[] a raw AsyncTask would build
            new MessageBodyLoadTask(this).execute((Object[]) new Long[] {Long.valueOf(originalId)});
        }
    }

    private void loadDraft(long id) {
        Cursor c = getContentResolver().query(MessageColumns.contentUri,
                new String[] {"to_message", "cc", "bcc", "subject", "body", "importance"}, "_id=?",
                new String[] {String.valueOf(id)}, null);
        if (c == null) return;
        try {
            if (c.moveToFirst()) {
                // draftId is set only when the row exists, so later saves update this row instead
                // of creating a new one.
                draftId = id;
                originalId = MailMessageQueries.getOriginalMessageId(this, id);
                setText(toField, c.getString(0));
                setText(ccField, c.getString(1));
                setText(bccField, c.getString(2));
                subjectEdit.setText(c.getString(3));
                bodyEdit.setText(c.getString(4));
                importance = c.getInt(5);
            }
        } finally {
            c.close();
        }
    }

    private boolean isPrivateFile(java.io.File f) {
        try {
            // Both paths are canonical, so ".." segments and symbolic links cannot hide a file
            // inside the data directory. The trailing separator stops a sibling directory whose
            // name merely begins with the data directory's name from matching.
            String dataDir = new java.io.File(getApplicationInfo().dataDir).getCanonicalPath() + java.io.File.separator;
            return f.getCanonicalPath().startsWith(dataDir);
        } catch (java.io.IOException e) {
            // A path that cannot be resolved counts as private, so the caller skips it.
            return true;
        }
    }

    private static String join(String a, String b) {
        // If either side is empty, the other is returned alone. For example, ("x@y", "") gives
        // "x@y", and ("x@y", "z@w") gives "x@y, z@w".
        return TextUtils.isEmpty(a) ? b : TextUtils.isEmpty(b) ? a : a + ", " + b;
    }

    private static void setText(TextView v, String text) {
        if (!TextUtils.isEmpty(text)) v.setText(text.trim().endsWith(",") ? text : text + ", ");
    }

    void addAttachment(Uri uri) {
        View row = getLayoutInflater().inflate(R.layout.composer_attachment_item, attachmentContainer, false);
        ((TextView) row.findViewById(R.id.attachment_name)).setText(uri.getLastPathSegment());
        View remove = row.findViewById(R.id.remove_attachment);
        // The remove button's tag is its row, and the row's tag is the key into attachments, so a
        // click can find both the view and the map entry.
        remove.setTag(row);
        remove.setOnClickListener(new RemoveAttachmentListener(this));
        row.setTag(uri.toString());
        attachments.put(row.getTag(), uri);
        attachmentContainer.addView(row);
    }

    void pickAttachment(String mime) {
        switchMode(0);
        // Stops onPause from saving a draft while the picker covers the screen; onActivityResult
        // sets the flag back to false.
        skipDraftSave = true;
        handler.post(new InputMethodAttacher(this, bodyEdit, mime));
    }

    /** 0 = normal, 1 = attachment type bar shown, 2 = full-screen body editor. */
    void switchMode(int mode) {
        // Mode 2 hides the main form and shows the full-screen editor with its collapse button;
        // only mode 1 shows the picker bar.
        mainView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        expandedBodyEdit.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.collapse_body).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        pickBar.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    private String[] allAddresses() {
        return new String[] {toField.getText().toString(), ccField.getText().toString(),
                bccField.getText().toString()};
    }

    /** True when there is at least one recipient and every one is a well-formed address. */
    boolean hasValidAddresses() {
        int count = 0;
        for (String field : allAddresses()) {
            for (String token : field.split("[,;]")) {
                if (token.trim().length() == 0) continue;
                Address[] parsed = Address.parse(token);
                if (parsed == null || parsed.length != 1
                        || !android.util.Patterns.EMAIL_ADDRESS.matcher(parsed[0].getAddress()).matches()) {
                    return false;
                }
                count++;
            }
        }
        return count > 0;
    }

    private ArrayList<String> recipients() {
        ArrayList<String> list = new ArrayList<String>();
        for (String field : allAddresses()) {
            for (Address address : Address.parse(field)) {
                list.add(address.getAddress());
            }
        }
        return list;
    }

    boolean canSend() {
        return !awaitingSyncConfirm && !bodyLoadPending;
    }

    boolean isSending() {
        return sending;
    }

    /**
     * S/MIME from the settings: 1 sign (only with an installed certificate), 2 encrypt, 3 both.
     * Encryption first fetches the recipients' certificates; onResolveSucceeded goes on.
     */
    void send() {
        // Signing counts only when it is enabled and a certificate is installed. With signing and
        // encryption both on this gives 3, and with encryption alone 2; values below 2 skip the
        // certificate lookup.
        smimeType = (SmimeCertManager.isSmimeKeyEnabled(this) && SmimeCertManager.getInstance().hasCert(this) ? 1 : 0)
                + (SmimeCertManager.isSmimeEncryptEnabled(this) ? 2 : 0);
        recipientCerts = 0;
        if (smimeType < 2) {
            sendNow();
        } else {
            // The button stays disabled from here until the resolve dialog's cancel (onProgress)
            // clears sending or sendNow finishes the screen.
            sending = true;
            updateState();
            resolveJob = SyncControllerService.startResolveRecipients(this, recipients());
        }
    }

    /** Stores the message (as the draft row if there is one) and asks the engine to send it. */
    void sendNow() {
        sending = true;
        long rowId = save();
        if (rowId > 0) {
            SyncControllerService.requestSendMail(this, rowId);
        }
        // Set after save, so the onPause that finish triggers does not write the row a second
        // time.
        skipDraftSave = true;
        finish();
    }

    long save() {
        String action = getIntent().getAction();
        String body = bodyEdit.getText().toString();
        // The quote is appended only while quotePending is true, so a body saved before the quote
        // has loaded has no quote.
        if (quotePending && quotedText != null) body += quotedText;
        // The save action follows the intent that opened the screen: reply actions give
        // SAVE_REPLY_MAIL, forward actions SAVE_FORWARD_MAIL, and anything else SAVE_NORMAL_MAIL.
        Intent i = new Intent(ACTION_REPLY.equals(action) || ACTION_REPLY_ALL.equals(action)
                ? "com.rentebex.mail.intent.action.SAVE_REPLY_MAIL"
                : ACTION_FORWARD.equals(action) || ACTION_FORWARD_INLINE.equals(action)
                ? "com.rentebex.mail.intent.action.SAVE_FORWARD_MAIL" : "com.rentebex.mail.intent.action.SAVE_NORMAL_MAIL");
        String[] a = allAddresses();
        i.putExtra("To", a[0]).putExtra("Cc", a[1]).putExtra("Bcc", a[2]);
        i.putExtra("Subject", subjectEdit.getText().toString()).putExtra("Body", body);
        i.putExtra("Importance", importance).putExtra("OriginalItemRid", originalId);
        i.putExtra("SMimeType", smimeType).putExtra("RecipientCertsCount", recipientCerts);
        if (!attachments.isEmpty()) {
            ContentValues[] values = new ContentValues[attachments.size()];
            int n = 0;
            for (Uri uri : attachments.values()) {
                ContentValues v = values[n++] = new ContentValues();
                v.put("_display_name", uri.getLastPathSegment());
                // The MIME type comes from the content resolver, so it can be null for a file uri
                // the resolver does not know.
                v.put("mime_type", getContentResolver().getType(uri));
                v.put("_data", uri.toString());
            }
            i.putExtra("Attachments", values);
        }
        // The current draftId goes in, so an existing row is reused; the returned id is stored and
        // becomes the send's row id.
        draftId = MailMessageQueries.saveMessageFromIntent(this, i, draftId);
        return draftId;
    }

    void onResolveStarted() {
        toProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Writes each recipient certificate where the encryption reads it (recipientCert0, 1, ...);
     * recipients without one are listed in the resolve dialog.
     */
    void onResolveSucceeded() {
        toProgress.setVisibility(View.GONE);
        SmimeCertManager m = SmimeCertManager.getInstance();
        ArrayList<String> failed = new ArrayList<String>();
        // recipientCerts runs across all recipients and gives each certificate file its number. A
        // recipient whose lookup writes no file is added to failed. For example, if the first
        // recipient has 2 certificates (files 0 and 1) and the second has none, failed holds the
        // second and recipientCerts is 2.
        for (Object r : resolveJob.getResolvedRecipients()) {
            int before = recipientCerts;
            for (Object item : ((FetchResult) r).getItems()) {
                for (Object snapshot : ((MessageSummary) item).getAttachments()) {
                    for (Object cert : ((SettingsSnapshot) snapshot).recipients) {
                        m.writeCertFile(this, m.getRecipientCertName() + recipientCerts++, m.toPemCertificate((String) cert).getBytes());
                    }
                }
            }
            if (recipientCerts == before) failed.add(((FetchResult) r).getMessage());
        }
        if (failed.isEmpty()) {
            sendNow();
        } else {
            // The dialog gets the total certificate count so its callbacks can delete exactly
            // those temporary files or go on and encrypt with them.
            new SMimeResolveDialog(this).showDialog(this, failed, recipientCerts);
        }
    }

    /** No certificates could be fetched: the dialog offers sending without encryption. */
    void onResolveFailed() {
        toProgress.setVisibility(View.GONE);
        new SMimeResolveDialog(this).showDialog(this, recipients(), 0);
    }

    /** Cancel in the resolve dialog: back to editing. */
    public void onProgress(int certs) {
        SmimeCertManager.getInstance().deleteTempFiles(this, certs);
        sending = false;
        updateState();
    }

    /** Send without encryption (signed if signing is on). */
    public void onError(int certs) {
        SmimeCertManager.getInstance().deleteTempFiles(this, certs);
        // Keeps only the signing bit: 3 becomes 1 and 2 becomes 0.
        smimeType &= 1;
        recipientCerts = 0;
        sendNow();
    }

    /** Next step: encrypt for the recipients that have a certificate. */
    public void onSuccess(int certs) {
        // Certificate files 0 to recipientCerts-1 stay in place for the engine, and recipientCerts
        // goes into the saved row.
        sendNow();
    }

    void onSearchCancelled() {
        toProgress.setVisibility(View.GONE);
        ccProgress.setVisibility(View.GONE);
        bccProgress.setVisibility(View.GONE);
    }

    /** Runs once the mail sync the user agreed to is on: starts a sync of the account. */
    void proceed() {
        handler.post(new LoadSyncRunnable(this));
        handler.obtainMessage(100, 1, 0).sendToTarget();
    }

    void updateState() {
        sendButton.setEnabled(!sending && !awaitingSyncConfirm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every return, including a cancelled one, so the next onPause can save a draft
        // again.
        skipDraftSave = false;
        if (resultCode != RESULT_OK || data == null) return;
        MultiAutoCompleteTextView[] fields = {toField, ccField, bccField};
        // Request code 4 adds an attachment, 5 to 7 add a selected item to To, Cc or Bcc, and 0 to
        // 2 add picked addresses to those fields. For example, 6 gives fields[1], the Cc field.
        if (requestCode == 4) {
            if (data.getData() != null) addAttachment(data.getData());
        } else if (requestCode >= 5 && requestCode <= 7) {
            fields[requestCode - 5].append(data.getStringExtra("keySelectItem") + ", ");
        } else if (requestCode >= 0 && requestCode <= 2) {
            java.util.List<String> picked = data.getStringArrayListExtra("email_addr");
            if (picked != null) fields[requestCode].append(TextUtils.join(", ", picked) + ", ");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A draft is written only when something was entered: a To address, a subject, body text
        // or an attachment. Nothing is written while a picker is open or a send has started.
        if (!skipDraftSave && !sending && (toField.length() > 0 || subjectEdit.length() > 0
                || bodyEdit.length() > 0 || !attachments.isEmpty())) {
            save();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (searchTask != null) searchTask.cancel();
        super.onDestroy();
    }
}
