/*
 * Plain data holder for one displayed row, tied to the adapter that created it; flagged starts
 * false.
 */
package com.rentebex.mail.ui.mail;

public class DisplayItem {
    public int type;
    public long id;
    public String text;
    public long timestamp;
    public boolean flagged;
    final MailDetailAdapter owner;
    DisplayItem(MailDetailAdapter _owner) {
        owner = _owner;
        flagged = false;
    }
}
