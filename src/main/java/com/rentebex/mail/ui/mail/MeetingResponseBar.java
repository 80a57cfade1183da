/*
 * Drives the meeting-request response buttons of a message view. bindViews() must run before any
 * other call that touches a button, since it looks them up and wires accept, tentative and cancel
 * to onClick and the delete button to a separate listener. onClick checks the network, reads the
 * message subject and opens a response dialog through MeetingEventActions. setMode() and
 * setVisibility() decide whether the response group or the delete button is shown.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentebex.mail.Address;
import com.rentebex.mail.R;
import com.rentebex.mail.engine.MeetingRequestsContract;
import com.rentebex.mail.provider.AccountQuery;
import com.rentebex.mail.provider.MessageColumns;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.calendar.meeting.MeetingEventActions;

import junit.framework.Assert;

public class MeetingResponseBar
        implements View.OnClickListener
{
    public LinearLayout buttonGroup;
    private Button acceptButton;
    private Button tentativeButton;
    private Button cancelButton;
    private Button deleteButton;
    /**
     * Stays -1 until setMode() is called; only the value 6 shows the response group.
     */
    private int mode = -1;
    private View.OnClickListener deleteClickListener = new ExceptionDeleteClickListener(this);
    private final View rootView;
    /**
     * 0 means no message is bound; onClick then does nothing.
     */
    long messageId;
    final AbstractMailActivity activity;

    public MeetingResponseBar(AbstractMailActivity activity, View rootView)
    {
        this.rootView = rootView;
        this.messageId = 0L;
        this.activity = activity;
    }

    public void bindViews()
    {
        this.acceptButton = ((Button)this.rootView.findViewById(R.id.accpet));
        this.tentativeButton = ((Button)this.rootView.findViewById(R.id.tentatively));
        this.cancelButton = ((Button)this.rootView.findViewById(R.id.cancel));
        this.deleteButton = ((Button)this.rootView.findViewById(R.id.delete_calendar));
        // If any of the four buttons is missing from the layout, these checks throw an assertion
        // error.
        Assert.assertNotNull("mAcceptBtn should not be NULL", this.acceptButton);
        Assert.assertNotNull("mTentativelyBtn should not be NULL", this.tentativeButton);
        Assert.assertNotNull("mCancelBtn should not be NULL", this.cancelButton);
        Assert.assertNotNull("mCalendarDeleteBtn should not be NULL", this.deleteButton);
        this.acceptButton.setOnClickListener(this);
        this.tentativeButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this.deleteClickListener);
        // buttonGroup is only set here, so setVisibility() and hide() rely on bindViews() having
        // run.
        this.buttonGroup = ((LinearLayout)this.rootView.findViewById(R.id.meeting_button_group_layout));
    }

    public void onClick(View view)
    {
        if (this.messageId == 0L) {
            return;
        }
        // When offline, the user only sees a cancelable alert and no response dialog opens.
        if (!UiUtils.isNetworkAvailable(this.activity))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.meeting_title);
            builder.setIcon(17301543);
            builder.setMessage(R.string.error_network_disconnect);
            builder.setPositiveButton(17039370, new EmptyDialogClickListener(this));
            builder.setCancelable(true);
            builder.show();
            return;
        }
        ContentResolver contentResolver = this.activity.getContentResolver();
        Cursor cursor = contentResolver.query(
                MessageColumns.contentUri,
                new String[] { "subject" }, "_id=" + this.messageId, null,
                null);
        String subject = null;
        if (cursor != null) {
            try
            {
                if (cursor.moveToFirst()) {
                    subject = cursor.getString(0);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        // A missing row, a null cursor or a null subject falls back to an empty string, so
        // MeetingEventActions always gets a non-null subject.
        if (subject == null) {
            subject = "";
        }
        // Built before the clicked button is checked, so the subject query runs on every click
        // that passes the checks above. A view other than the three buttons ends with no dialog.
        MeetingEventActions actions = MeetingEventActions.createForSingle(this.activity, this.messageId,
                subject, new CalendarChangeBridge(this));
        if (view == this.acceptButton)
        {
            // The two flags differ per button: accept passes (true, false), tentative passes
            // (true, true) and cancel passes (false, false).
            actions.showResponseDialog(true, false);
            return;
        }
        if (view == this.tentativeButton)
        {
            actions.showResponseDialog(true, true);
            return;
        }
        if (view == this.cancelButton) {
            actions.showResponseDialog(false, false);
        }
    }

    // Returns false only when the account owner is the meeting organizer
    public boolean isNotOrganizer()
    {
        ContentResolver contentResolver = this.activity.getContentResolver();
        Cursor cursor = contentResolver
                .query(
                        MeetingRequestsContract.CONTENT_URI,
                        new String[] { "organizer" }, "message_id=" + this.messageId,
                        null, null);
        // Any lookup that cannot be completed (no cursor, no row, no parsed organizer or no
        // account values) answers true.
        if (cursor == null) {
            return true;
        }
        try
        {
            if (cursor.moveToFirst())
            {
                Address[] organizers = Address.parse(cursor.getString(0));
                if (organizers.length > 0)
                {
                    ContentValues accountValues = AccountQuery.getAccountValues(contentResolver,
                            new String[] { "email_address" });
                    if (accountValues == null) {
                        return true;
                    }
                    String accountEmail = accountValues.getAsString("email_address");
                    // Only the first parsed organizer address is compared with the account's
                    // email_address, ignoring case.
                    if (organizers[0].getAddress().equalsIgnoreCase(accountEmail)) {
                        return false;
                    }
                }
            }
            return true;
        }
        finally
        {
            cursor.close();
        }
    }

    public void setVisibility(int visibility)
    {
        // In mode 6 the response group takes the requested visibility and the delete button is
        // hidden. In any other mode it is the reverse: for example, mode -1 with VISIBLE hides the
        // group and shows the delete button.
        if (this.mode == 6)
        {
            this.buttonGroup.setVisibility(visibility);
            this.deleteButton.setVisibility(View.GONE);
            return;
        }
        this.buttonGroup.setVisibility(View.GONE);
        this.deleteButton.setVisibility(visibility);
    }

    public void setMessageId(long messageId)
    {
        this.messageId = messageId;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    public void hide()
    {
        this.buttonGroup.setVisibility(View.GONE);
        this.deleteButton.setVisibility(View.GONE);
    }
}
