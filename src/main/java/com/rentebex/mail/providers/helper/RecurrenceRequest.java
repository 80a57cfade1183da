package com.rentebex.mail.providers.helper;

import android.text.TextUtils;

/**
 * The recurrence set of an event: its RRULE and EXRULE lines (several are separated by
 * newlines) and its RDATE and EXDATE lists (comma separated RFC 2445 dates or date-times).
 */
public class RecurrenceRequest
{
    /** null when there is no RRULE. */
    public RecurrenceRule[] rules;
    public RecurrenceRule[] exrules;
    public String rdate;
    public String exdate;

    public RecurrenceRequest(String rrule)
    {
        this(rrule, null, null, null);
    }

    public RecurrenceRequest(String rrule, String rdate, String exrule, String exdate)
    {
        rules = parse(rrule);
        exrules = parse(exrule);
        this.rdate = rdate;
        this.exdate = exdate;
    }

    private static RecurrenceRule[] parse(String lines)
    {
        // null or empty means no rule, so expand then adds no DTSTART.
        if (TextUtils.isEmpty(lines))
            return null;
        // Each line is one rule; a malformed line makes RecurrenceRule.parse throw.
        String[] s = lines.split("\n");
        RecurrenceRule[] r = new RecurrenceRule[s.length];
        for (int i = 0; i < s.length; i++)
        {
            r[i] = new RecurrenceRule();
            r[i].parse(s[i].trim());
        }
        return r;
    }

    public boolean hasRecurrence()
    {
        // EXRULE or EXDATE alone does not make a recurrence.
        return rules != null || !TextUtils.isEmpty(rdate);
    }
}
