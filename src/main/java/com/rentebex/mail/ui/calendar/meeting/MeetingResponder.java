package com.rentebex.mail.ui.calendar.meeting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Time;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.mail.Composer;

/**
 * Sends the user's answer (1 accepted, 2 tentative, 3 declined) to a meeting: it records the
 * answer, tells the server for a received request mail, and mails an iCalendar REPLY to the
 * organizer, at once or through the composer.
 */
public class MeetingResponder {
    private static final String MAIL_ACTION = "com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL";
    private static final String[] PARTSTAT = {"ACCEPTED", "TENTATIVE", "DECLINED"};
    private static final int[] LABELS = {R.string.meeting_accept, R.string.meeting_tentative, R.string.meeting_decline};

    private final Activity activity;
    private final MeetingDataSource source;
    private final long messageId;
    private int response;
    private boolean notifyOrganizer;
    private ContentValues event;
    private String subject;
    private String recipient;

    MeetingResponder(Activity activity, MeetingDataSource source, long messageId) {
        this.activity = activity;
        this.source = source;
        this.messageId = messageId;
    }

    void prepare(int response, boolean notifyOrganizer, boolean updateSeries) {
        this.response = response;
        this.notifyOrganizer = notifyOrganizer;
        event = source.queryEvent(activity.getContentResolver(), updateSeries ? 1 : 0);
    }

    /** Builds the reply subject from the meeting title and returns the organizer's address. */
    String resolveRecipient(String title) {
        subject = activity.getString(LABELS[response - 1]) + ": " + title;
        return source.queryAttendees(activity.getContentResolver());
    }

    void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    void sendNow() {
        respond();
        if (notifyOrganizer && event != null && !TextUtils.isEmpty(recipient)) {
            Intent mail = source.shouldSendMail() ? new Intent(MAIL_ACTION) : source.createIntent();
            mail.putExtra(Intent.EXTRA_EMAIL, recipient).putExtra(Intent.EXTRA_SUBJECT, subject)
                    .putExtra(Intent.EXTRA_TEXT, "").putExtra("InlineMetaData", buildReply())
                    .putExtra("MimeType", "text/calendar; charset=\"utf-8\"; METHOD=REPLY")
                    .putExtra("MailActionType", "com.rentebex.mail.intent.action.SAVE_NORMAL_MAIL");
            activity.startService(mail.setPackage(activity.getPackageName()));
        }
    }

    /** Variant 1 replies to the request mail itself, so the composer quotes it. */
    void editBeforeSending(int variant) {
        respond();
        Intent intent = new Intent(activity, Composer.class).putExtra("To", recipient).putExtra("Subject", subject);
        if (variant == 1) {
            intent.setAction(Composer.ACTION_REPLY).putExtra("original_rid", messageId);
        }
        activity.startActivity(intent);
    }

    void skipSending() {
        respond();
    }

    private void respond() {
        source.updateEventStatus(response);
        if (!source.shouldSendMail()) {
            return;
        }
        Cursor c = activity.getContentResolver().query(ContentUris.withAppendedId(MessageColumns.contentUri, messageId),
                new String[]{"folder_id", "item_id"}, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    activity.startService(source.createIntent().setPackage(activity.getPackageName())
                            .putExtra("FolderId", c.getString(0))
                            .putExtra("ItemId", c.getString(1)).putExtra("CalendarRequired", response != 3)
                            .putExtra("AutoCreate", response == 2));
                }
            } finally {
                c.close();
            }
        }
    }

    private String buildReply() {
        ContentResolver cr = activity.getContentResolver();
        ContentValues account = AccountQuery.getAccountValues(cr, new String[]{"email_address"});
        Time now = new Time(Time.TIMEZONE_UTC);
        now.setToNow();
        StringBuilder b = new StringBuilder("BEGIN:VCALENDAR\r\nPRODID:-//Example Corp.//Mailer//EN\r\nMETHOD:REPLY\r\n"
                + "VERSION:2.0\r\nBEGIN:VEVENT\r\n");
        b.append("UID:").append(event.getAsString("uid")).append("\r\n");
        if (!TextUtils.isEmpty(event.getAsString("recurrence_id"))) {
            b.append("RECURRENCE-ID:").append(event.getAsString("recurrence_id")).append("\r\n");
        }
        b.append("DTSTART:").append(event.getAsString("start_time")).append("\r\n");
        b.append("DTEND:").append(event.getAsString("end_time")).append("\r\n");
        b.append("DTSTAMP:").append(now.format2445()).append("\r\n");
        b.append("SUMMARY:").append(subject.replace("\r", "\n").replace("\n", "\\n")).append("\r\n");
        b.append("LOCATION:").append(String.valueOf(event.getAsString("location")).replace("\r", "\n").replace("\n", "\\n")).append("\r\n");
        b.append("ORGANIZER:MAILTO:").append(recipient).append("\r\n");
        if (account != null) {
            b.append("ATTENDEE;PARTSTAT=").append(PARTSTAT[response - 1]).append(":MAILTO:")
                    .append(account.getAsString("email_address")).append("\r\n");
        }
        return b.append("END:VEVENT\r\nEND:VCALENDAR\r\n").toString();
    }
}
