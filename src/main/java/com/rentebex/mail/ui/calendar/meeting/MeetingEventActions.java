package com.rentebex.mail.ui.calendar.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.MailMessageQueries;

/**
 * The accept, tentative and decline actions on a meeting, for a calendar event (variant 0, with
 * the event screen's buttons) or for a received request mail (variant 1). Declining a repeating
 * event first asks whether it is for this occurrence (index 0) or for the series (index 1).
 */
public class MeetingEventActions {
    final Activity activity;
    final long eventId;
    int eventIndex = -1;
    final int variant;
    final String title;
    final ResultCallback listener;
    final MeetingResponder responder;
    private ButtonHandler buttons;

    /** Actions on the calendar event eventId, whose shown occurrence runs from begin to end. */
    public MeetingEventActions(Activity activity, long eventId, long begin, long end, String title, ResultCallback listener) {
        this(activity, eventId, 0, title, listener, new RequestMeetingAction(activity, eventId, null, begin, end));
    }

    private MeetingEventActions(Activity activity, long id, int variant, String title, ResultCallback listener,
                                MeetingDataSource source) {
        this.activity = activity;
        this.eventId = id;
        this.variant = variant;
        this.title = title;
        this.listener = listener;
        this.responder = new MeetingResponder(activity, source, variant == 1 ? id : 0);
    }

    /** Actions on the meeting request mail msgId. */
    public static MeetingEventActions createForSingle(Activity activity, long msgId, String subject, ResultCallback listener) {
        return new MeetingEventActions(activity, msgId, 1, subject, listener, new ResponseMeetingAction(msgId));
    }

    /** Binds the activity's accpet, tentatively and cancel buttons and shows or hides their group. */
    public void bindButtons(boolean visible) {
        buttons = new ButtonHandler(this);
        buttons.bindViews();
        if (visible) {
            buttons.showButtons();
        } else {
            buttons.hideButtons();
        }
    }

    public void showResponseDialog(boolean attend, boolean tentative) {
        showResponseChoices(attend, tentative, -1);
    }

    /** Asks how to send the answer; index is the chosen occurrence choice, -1 for none. */
    void showResponseChoices(boolean attend, boolean tentative, int index) {
        int response = attend ? (tentative ? 2 : 1) : 3;
        boolean notify = variant == 0 || MailMessageQueries.getResponseRequested(activity, eventId);
        String[] items = {activity.getString(R.string.meeting_send_now), activity.getString(R.string.meeting_edit_response),
                activity.getString(R.string.meeting_no_response)};
        new AlertDialog.Builder(activity).setTitle(title)
                .setItems(items, new OptionClickListener(this, response, notify, index != 0)).show();
    }

    /** Confirms declining the event; a repeating event offers this occurrence or the series. */
    void showDeleteDialog(Cursor event) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.meeting_decline)
                .setNegativeButton(android.R.string.cancel, null);
        if (TextUtils.isEmpty(event.getString(event.getColumnIndexOrThrow("rrule")))) {
            builder.setMessage(R.string.meeting_decline_confirm).setPositiveButton(android.R.string.ok, new CancelClickListener(this));
        } else {
            eventIndex = -1;
            String[] items = {activity.getString(R.string.modify_event), activity.getString(R.string.modify_all)};
            builder.setSingleChoiceItems(items, -1, new SelectionListener(this))
                    .setPositiveButton(android.R.string.ok, new ApplySelectionListener(this));
        }
        builder.show();
    }
}
