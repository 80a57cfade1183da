/*
 * Loads a stored message body in the background for the composer and turns it into quoted text.
 * loadBody() waits on the composer's shared lock, reads the message row, passes the body through
 * SecureStore, linkifies it when body_type is 1, and builds the quoted reply text into
 * composer.quotedText. showBody() then runs on the UI thread, releases the lock for the next task,
 * and shows the body in the quoted WebView only for reply, forward and edit-draft actions. Read
 * failures are reported with a toast through publishProgress.
 */
package com.rentebex.mail.ui.mail;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.ui.UiUtils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.regex.Matcher;

class MessageBodyLoadTask extends AsyncTask
{
    final Composer composer;

    MessageBodyLoadTask(Composer composer)
    {
        this.composer = composer;
    }

    /**
     * Expects the message id as a Long in the first parameter; the result is the possibly
     * linkified body, or null.
     */
    protected Object doInBackground(Object[] params)
    {
        return loadBody((Long[])params);
    }

    protected void onPostExecute(Object result)
    {
        showBody((String)result);
    }

    protected void onProgressUpdate(Object[] values)
    {
        // Runs on the UI thread whenever loadBody() or buildQuotedText() calls publishProgress, so
        // the toast is shown from there rather than from the worker thread.
        showLoadError((Void[])values);
    }

    protected void showLoadError(Void... values)
    {
        super.onProgressUpdate(values);
        Toast
                .makeText(this.composer.getBaseContext(),
                        this.composer.getString(R.string.error_body_loading), 0)
                .show();
    }

    /**
     * Blocks until showBody on the previous task clears bodyLoadPending, so bodies are shown one
     * at a time and in order; then sets it for this task (Composer.canSend waits for it).
     */
    protected String loadBody(Long... longs)
    {
        // Wait until a previous body load has been shown
        synchronized (Composer.bodyLoadLock) {
            while (Composer.bodyLoadPending) {
                try {
                    // Interrupts are swallowed and the loop re-checks the flag, so waiting only
                    // ends once showBody() has cleared it.
                    Composer.bodyLoadLock.wait();
                } catch (InterruptedException e) {
                }
            }
            Composer.bodyLoadPending = true;
        }

        // A negative id returns null after the flag has been set; onPostExecute still calls
        // showBody(), which clears the flag.
        if (longs[0].longValue() < 0L) {
            return null;
        }

        Cursor cursor = this.composer.getContentResolver()
                .query(MessageColumns.contentUri, new String[] { "_id",
                        "body_type", "body", "from_message", "to_message",
                        "cc", "bcc", "date_received", "subject" },
                        "_id=" + longs[0], null, null);
        // A null cursor is handled the same way: no body is returned, and the flag is released
        // later by showBody().
        if (cursor == null) {
            return null;
        }

        String bcc = null;
        String subject = null;
        String cc = null;
        String to = null;
        String from = null;
        String body = null;
        // When no row is found, bodyType stays -1 and received stays 0, so the body stays null and
        // no quoted text is built.
        int bodyType = -1;
        long received = 0L;
        try
        {
            if (cursor.moveToFirst()) {
                bodyType = cursor.getInt(cursor
                        .getColumnIndexOrThrow("body_type"));
                // The body goes through SecureStore.decryptIfEnabled before linkifying or quoting,
                // so both steps see its result.
                body = SecureStore
                        .decryptIfEnabled(cursor
                                .getString(cursor
                                        .getColumnIndexOrThrow("body")));
                from = cursor.getString(cursor
                        .getColumnIndexOrThrow("from_message"));
                to = cursor.getString(cursor
                        .getColumnIndexOrThrow("to_message"));
                cc = cursor.getString(cursor
                        .getColumnIndexOrThrow("cc"));
                bcc = cursor.getString(cursor
                        .getColumnIndexOrThrow("bcc"));
                received = cursor.getLong(cursor
                        .getColumnIndexOrThrow("date_received"));
                subject = cursor.getString(cursor
                        .getColumnIndexOrThrow("subject"));
            }
        } catch (Exception e) {
            // A read error after some columns were filled keeps those values. The toast is queued,
            // and any body already read still goes on to be processed.
            Log.e("Error", String.valueOf(e.getMessage()), e);
            publishProgress(new Void[] { (Void) null });
        } finally {
            cursor.close();
        }

        if (1 == bodyType) {
            body = linkifyBody(body);
        }

        if (body != null) {
            // Quoting uses the linkified body when body_type is 1, since linkifying happens first.
            buildQuotedText(body, from, to, cc, bcc, subject, received);
        }

        return body;
    }

    private void buildQuotedText(String body, String from,
            String to, String cc, String bcc,
            String subject, long sentTime)
    {
        Resources resources = this.composer.getResources();
        // Reset first, so a failed HTML conversion leaves an empty quote under the header lines.
        this.composer.quotedText = "";
        if (body != null) {
            try {
                this.composer.quotedText = HtmlTextConverter.htmlToText(this.composer,
                        body);
            } catch (RuntimeException e) {
                publishProgress(new Void[] { (Void) null });
            }

            // Sized to the converted text plus 512 chars to leave room for the divider and header
            // lines.
            StringBuilder builder = new StringBuilder(
                    this.composer.quotedText.length() + 512);

            builder.append("\n------------------------------\n");

            if (!TextUtils.isEmpty(from)) {
                builder
                        .append(resources
                                .getString(R.string.message_view_from_label)
                                + " " + from + "\n");
            }

            if (!TextUtils.isEmpty(to)) {
                builder.append(resources
                        .getString(R.string.message_view_to_label)
                        + " " + to + "\n");
            }

            if (!TextUtils.isEmpty(cc)) {
                builder.append(resources
                        .getString(R.string.message_view_cc_label)
                        + " " + cc + "\n");
            }

            if (!TextUtils.isEmpty(bcc)) {
                builder.append(resources
                        .getString(R.string.message_view_bcc_label)
                        + " "
                        + bcc
                        + "\n");
            }

            // A received time of 0 means no sent line. Otherwise the date and time are formatted
            // with the app's formats into one buffer, separated by a space.
            if (sentTime != 0L) {
                DateFormat dateFormat = UiUtils.getDateFormat(
                        this.composer);
                DateFormat timeFormat = UiUtils.getTimeFormat(
                        this.composer);
                Date date = new Date();
                StringBuffer buffer = new StringBuffer(32);
                FieldPosition fieldPosition = new FieldPosition(0);
                date.setTime(sentTime);
                dateFormat.format(date, buffer, fieldPosition);
                buffer.append(' ');
                timeFormat.format(date, buffer,
                        fieldPosition);
                builder.append(resources
                        .getString(R.string.original_message_sent_label)
                        + " "
                        + buffer.subSequence(0, buffer
                                .length()) + "\n");
            }

            if (!TextUtils.isEmpty(subject)) {
                builder.append(resources
                        .getString(R.string.original_message_subject_label)
                        + " "
                        + subject
                        + "\n\n\n");
            }

            // Prefix every wrapped line of the original text with the quote marker
            StringBuilder quoted = builder
                    .append(UiUtils.wrapLines(this.composer.quotedText, 72
                            - ">".length()).replaceAll("(?m)^",
                            ">".replaceAll("(\\\\|\\$)", "\\\\$1")));
            // The text is wrapped at 72 minus the marker length, which is 71 columns, before (?m)^
            // inserts the marker. Backslashes and dollars in the marker are escaped so replaceAll
            // treats it literally, and carriage returns are removed last.
            this.composer.quotedText = quoted.toString().replaceAll(
                    "\\\r", "");
        }
    }

    protected void showBody(String body)
    {
        // Cleared before any early return, so the next waiting loadBody() can proceed even when
        // this body is null or not shown; notify wakes one waiting task.
        synchronized (Composer.bodyLoadLock) {
            Composer.bodyLoadPending = false;
            Composer.bodyLoadLock.notify();
        }

        if ((body == null) || (body.length() <= 0)) {
            return;
        }

        String action = this.composer.getIntent().getAction();

        // Any other intent action leaves the quoted views untouched.
        if ((!Composer.ACTION_REPLY
                .equals(action))
                && (!Composer.ACTION_REPLY_ALL
                        .equals(action))
                && (!Composer.ACTION_FORWARD
                        .equals(action))
                && (!Composer.ACTION_FORWARD_INLINE
                        .equals(action))
                && (!Composer.ACTION_EDIT_DRAFT
                        .equals(action))) {
            return;
        }

        this.composer.quotedSection
                .setVisibility(View.VISIBLE);
        this.composer.quotedHeader.setVisibility(View.VISIBLE);
        this.composer.quotedDivider.setVisibility(View.VISIBLE);

        this.composer.quotedWebView.setVisibility(View.VISIBLE);

        // Loaded as HTML with the mailto: base URL and UTF-8 encoding, whatever the body_type was.
        this.composer.quotedWebView.loadDataWithBaseURL(
                "mailto:", body, "text/html",
                "utf-8", null);
    }

    /**
     * Wraps the body in html and body tags after MailDetailView.toHtml, and turns each
     * WEB_URL_PATTERN match into an anchor. Null or empty input is returned unchanged.
     */
    private String linkifyBody(String text)
    {
        if ((text == null) || (text.length() <= 0)) {
            return text;
        }

        StringBuffer buffer = new StringBuffer(
                "<html><body>");

        if (text != null) {
            String link;
            String html = MailDetailView
                    .toHtml(text);
            Matcher urlMatcher = MailDetailView.WEB_URL_PATTERN
                    .matcher(html);
            while (urlMatcher.find()) {
                int start = urlMatcher.start();
                // Leave text right after an '@' alone, it belongs to an e-mail address
                if ((start == 0) || (html.charAt(start - 1) != '@')) {
                    link = urlMatcher.group();
                    Matcher schemeMatcher = MailDetailView.SCHEME_PATTERN
                            .matcher(link);
                    String href;
                    if (schemeMatcher.find()) {
                        href = schemeMatcher.group().toLowerCase() + link.substring(schemeMatcher.end());
                    } else {
                        href = "http://" + link;
                    }

                    // appendReplacement copies the text between matches, and appendTail adds the
                    // text after the last one, so all text outside links is kept.
                    urlMatcher.appendReplacement(
                            buffer, String.format(
                                    "<a href=\"%s\">%s</a>", new Object[] { href,
                                            link }));
                } else {
                    urlMatcher.appendReplacement(buffer, "$0");
                }
            }

            urlMatcher.appendTail(buffer);
        }

        String result = buffer.append("</body></html>")
                .toString();

        return result;
    }
}
