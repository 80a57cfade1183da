/*
 * Runs a message body through a background step and a UI step, in that order. parseBody runs on a
 * worker thread. It turns a plain-text body (count 1) into HTML with clickable links and marks
 * failure in the visible field. showBody runs on the UI thread and hands the result to the detail
 * view's BodyView. On failure it passes an empty body and shows a toast instead.
 */
package com.rentebex.mail.ui.mail;

import android.os.AsyncTask;
import android.widget.Toast;

import com.rentebex.mail.R;

import java.util.regex.Matcher;

class BodyLoadTask extends AsyncTask<RecordData, Integer, RecordData> {
    final private MailDetailView view;
    private boolean running = false;
    BodyLoadTask(MailDetailView _view) {
        view = _view;
    }
    @Override
    protected RecordData doInBackground(RecordData... records) {
        return parseBody(records);
    }
    @Override
    protected void onPostExecute(RecordData data) {
        showBody(data);
    }
    // plain text bodies are wrapped in html with their links made clickable
    protected RecordData parseBody(RecordData... records) {
        RecordData data = records[0];
        // The visible field is used as an error flag here: false means the body parsed, true means
        // it failed and showBody shows an error.
        data.visible = false;
        // Only body type 1 (plain text) gets wrapped; any other body passes through unchanged.
        if (1 == data.count) {
            try {
                StringBuffer result = new StringBuffer();
                result.append("<html><body>");
                if (data.title != null) {
                    data.title = MailDetailView.formatPlainText(data.title);
                    Matcher main_matcher = MailDetailView.URL_PATTERN.matcher(data.title);
                    while (main_matcher.find()) {
                        int main_start = main_matcher.start();
                        // Skips a match that directly follows '@', so the domain part of an e-mail
                        // address is not turned into a link; "$0" below puts such text back
                        // unchanged.
                        if ((main_start == 0) || (data.title.charAt(main_start - 1) != '@')) {
                            String m = main_matcher.group();
                            StringBuffer newURI = new StringBuffer();
                            Matcher sub_matcher = MailDetailView.SCHEME_PATTERN.matcher(m);
                            if (sub_matcher.find()) {
                                int sub_end = sub_matcher.end();
                                newURI.append(sub_matcher.group().toLowerCase());
                                newURI.append(m.substring(sub_end));
                            } else {
                                newURI.append("http://");
                                newURI.append(m);
                            }
                            // The link text keeps the original spelling m, while the href uses the
                            // normalized URI.
                            main_matcher.appendReplacement(result, String.format("<a href=\"%s\">%s</a>", newURI, m));
                        } else {
                            main_matcher.appendReplacement(result, "$0");
                        }
                    }
                    // Copies the text after the last match, so plain text with no URLs passes
                    // through whole.
                    main_matcher.appendTail(result);
                }
                result.append("</body></html>");
                // A null title yields just an empty html/body shell.
                data.title = result.toString();
            } catch (Exception e) {
                data.visible = true;
            }
        }
        return data;
    }
    protected void showBody(final RecordData data) {
        // The condition amounts to the activity being non-null and not finishing, so a result that
        // arrives after the screen closes is dropped.
        if ((view.activity == null || !view.activity.isFinishing()) &&
            view.activity != null) {
            BodyView bodyView = view.bodyView;
            if (bodyView != null) {
                // Success shows the parsed text; failure clears the body to "" and shows the
                // loading-error toast.
                if (!data.visible) {
                    bodyView.setContent(data.timestamp, data.count, data.title,
                        data.selected, data.expanded);
                } else {
                    bodyView.setContent(data.timestamp, data.count, "",
                        data.selected, data.expanded);
                    Toast.makeText(view.activity,
                            view.activity.getString(R.string.error_body_loading),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
