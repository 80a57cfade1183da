/*
 * Connects the accept, tentative and cancel buttons in the owner's activity to one click handler,
 * and shows or hides their container. bindViews must run before any click can arrive, because it
 * finds the buttons and registers this object as their listener. onClick tells the buttons apart
 * by reference. Accept and tentative both open the owner's response choices and differ only in the
 * second flag. Cancel reads the event row for the owner's eventId and passes it to the owner's
 * delete dialog.
 */
package com.rentebex.mail.ui.calendar.meeting;

import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasCalendars;

import junit.framework.Assert;

/**
 * This class handles functionality of the buttons for meeting request
 */
class ButtonHandler implements View.OnClickListener {
    final MeetingEventActions owner;

    /**
     * Constructor
     * @param owner the meeting actions that own these buttons
     */
    ButtonHandler(MeetingEventActions owner) {
        this.owner = owner;
    }

    private Button acceptButton;
    private Button tentativeButton;
    private Button cancelButton;
    public LinearLayout buttonGroup;

    /**
     * Binds the views for the buttons
     */
    public void bindViews() {
        // The asserts below throw at once if a button id is missing from the layout, rather than
        // failing later when its listener is set.
        acceptButton = (Button) owner.activity.findViewById(R.id.accpet);
        tentativeButton = (Button) owner.activity.findViewById(R.id.tentatively);
        cancelButton = (Button) owner.activity.findViewById(R.id.cancel);
        Assert.assertNotNull("mAcceptBtn should not be NULL", acceptButton);
        Assert.assertNotNull("mTentativelyBtn should not be NULL", tentativeButton);
        Assert.assertNotNull("mCancelBtn should not be NULL", cancelButton);
        acceptButton.setOnClickListener(this);
        tentativeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The group may be missing, so showButtons and hideButtons check it for null.
        buttonGroup = (LinearLayout)owner.activity.findViewById(R.id.meeting_button_group_layout);
    }

    @Override
    public void onClick(View target) {
        if (target == acceptButton) {
            owner.showResponseChoices(true, false, -1);
        } else if (target == tentativeButton) {
            owner.showResponseChoices(true, true, -1);
        } else if (target == cancelButton)  {
            // If the query returns null or finds no row, nothing happens. The cursor is closed in
            // finally right after showDeleteDialog returns, so that method must read what it needs
            // before returning.
            Cursor eventCursor = owner.activity.getContentResolver().query(EasCalendars.calendars, null, "_id=" + owner.eventId, null,
                    null);
            if (eventCursor != null) {
                try {
                    if (eventCursor.moveToFirst()) {
                        owner.showDeleteDialog(eventCursor);
                    }
                } finally {
                    eventCursor.close();
                }
            }
        }
    }

    /**
     * Shows the button group.
     */
    public void showButtons() {
        if (buttonGroup != null)
            buttonGroup.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the button group.
     */
    public void hideButtons() {
        if (buttonGroup != null)
            buttonGroup.setVisibility(View.GONE);
    }
}
