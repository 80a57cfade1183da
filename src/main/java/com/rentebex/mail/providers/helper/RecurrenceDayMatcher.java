/*
 * Answers whether a given day matches a recurrence rule's byDay, bySetPos and byMonthDay parts. It
 * builds an int mask with one bit per day of the month and caches it per year and month. setRule
 * must run before isDayMatch: it stores the rule and invalidates the cache. isDayMatch rebuilds
 * the mask through buildDayMask whenever the requested month differs from the cached one. One
 * scratch Time is reused on every call, so calls on one instance share that object's state.
 */
package com.rentebex.mail.providers.helper;

import android.text.format.Time;

public class RecurrenceDayMatcher
{
  private Time scratchTime = new Time("UTC");
  private RecurrenceRule rule;
  private int cachedMonth;
  private int dayMask;
  private int cachedYear;

  public RecurrenceDayMatcher(boolean zulu)
  {
  }

  void setRule(RecurrenceRule recurrenceRule)
  {
    // Month -1 never equals a real month, so the first isDayMatch after a new rule always rebuilds
    // the mask.
    this.cachedYear = 0;
    this.cachedMonth = -1;
    this.rule = recurrenceRule;
  }

  /**
   * Day may fall outside the month of time, such as 0 or 32; it is first resolved into a real
   * year, month and day, then tested as bit day of that month's mask.
   */
  boolean isDayMatch(Time time, int day)
  {
    int year = time.year;
    int month = time.month;
    Time scratch = null;
    // Days 1 to 28 exist in every month, so only values outside that range go through
    // RecurrenceExpander.normalize; afterwards the year, month and day are read back from the
    // scratch Time.
    if ((day < 1) || (day > 28))
    {
      scratch = this.scratchTime;
      int monthDay = day;
      scratch.set(monthDay, month, year);
      RecurrenceExpander.normalize(scratch);
      year = scratch.year;
      month = scratch.month;
      day = scratch.monthDay;
    }
    if ((year != this.cachedYear) || (month != this.cachedMonth))
    {
      // buildDayMask reads the weekday and the month length from the Time it is given, so the
      // scratch Time must hold a date in the target month even when no normalization happened
      // above.
      if (scratch == null)
      {
        scratch = this.scratchTime;
        int monthDay = day;
        scratch.set(monthDay, month, year);
        RecurrenceExpander.normalize(this.scratchTime);
      }
      this.cachedYear = year;
      this.cachedMonth = month;
      this.dayMask = buildDayMask(scratch, this.rule);
    }
    int mask = this.dayMask;
    // Day 31 uses the sign bit, which the != 0 test still handles.
    int dayBit = 1 << day;
    return (mask & dayBit) != 0;
  }

  // bit n of the result is set when day n of the month matches the rule
  private static int buildDayMask(Time time, RecurrenceRule recurrenceRule)
  {
    // Field 4 is Time's month-day field, so this is the length of the month, e.g. 30 for April.
    int daysInMonth = time.getActualMaximum(4);
    int bydayCount = recurrenceRule.byDay.length;
    int mask;
    if (bydayCount > 0)
    {
      int monthDay;
      // Stepping back by whole weeks leaves monthDay in 1..7 on the same weekday as time: monthDay
      // 10 on weekDay 3 becomes 3, so firstWeekDay is 3-3+1=1, the weekday of day 1.
      for (monthDay = time.monthDay; monthDay >= 8; monthDay -= 7)
      {
      }
      int weekDay = time.weekDay;
      int firstWeekDay = weekDay >= monthDay ? weekDay - monthDay + 1 : weekDay - monthDay + 8;
      int[] byday = recurrenceRule.byDay;
      int[] bydayNum = recurrenceRule.byDayWeek;
      mask = 0;
      for (int index = 0; index < bydayCount; index++)
      {
        int weekNum = bydayNum[index];
        // First date in the month on the rule's weekday: with firstWeekDay 1 and a converted
        // weekday 0 this gives 0, which is wrapped to 7.
        int day = RecurrenceRule.toTimeWeekDay(byday[index]) - firstWeekDay + 1;
        if (day <= 0)
          day += 7;
        if (weekNum == 0)
        {
          for (; day <= daysInMonth; day += 7)
            mask |= 1 << day;
        }
        else if (weekNum > 0)
        {
          // A positive week number n picks the nth occurrence: week 2 with day 5 gives 12, and a
          // result past the month end is dropped.
          int target = (weekNum - 1) * 7 + day;
          if (target <= daysInMonth)
            mask |= 1 << target;
        }
        else
        {
          // move past the end of the month, then count back
          for (; day <= daysInMonth; day += 7)
          {
          }
          // With 31 days and day 5 the loop stops at 33, so week -1 gives 26, the last such
          // weekday, while -5 gives -2 and is dropped.
          int target = weekNum * 7 + day;
          if (target >= 1)
            mask |= 1 << target;
        }
      }
    }
    else
    {
      mask = 0;
    }

    // With one set position the matched days are counted in order and all but one are cleared:
    // position 2 over days 3, 10 and 17 keeps only 10. Any negative position clears every match
    // and then restores only the last matched day.
    if (recurrenceRule.frequency >= 6 && recurrenceRule.bySetPos.length == 1)
    {
      int setPosition = recurrenceRule.bySetPos[0];
      int matched = 0;
      int lastDay = 0;
      for (int day = 1; day <= daysInMonth; day++)
      {
        if ((1 << day & mask) != 0)
        {
          matched++;
          mask = setPosition >= 0 && matched == setPosition ? mask : ~(1 << day) & mask;
          lastDay = day;
        }
      }
      if (setPosition < 0)
        mask = 1 << lastDay | mask;
    }

    if (recurrenceRule.frequency > 5)
    {
      int bymonthdayCount = recurrenceRule.byMonthDay.length;
      if (bymonthdayCount != 0)
      {
        int[] bymonthday = recurrenceRule.byMonthDay;
        if (recurrenceRule.byDay.length == 0)
        {
          // Without weekday parts each month day is added directly; a negative value counts from
          // the end, so -1 in a 30-day month gives 30.
          for (int index = 0; index < bymonthdayCount; index++)
          {
            int monthDay = bymonthday[index];
            if (monthDay >= 0)
            {
              mask |= 1 << monthDay;
            }
            else
            {
              int day = monthDay + daysInMonth + 1;
              if (day >= 1 && day <= daysInMonth)
                mask |= 1 << day;
            }
          }
        }
        else
        {
          // With weekday parts present, month days act as a filter: a day already set by the
          // weekday rules survives only if byMonthDay also lists it.
          for (int day = 1; day <= daysInMonth; day++)
          {
            if ((1 << day & mask) != 0)
            {
              int index = 0;
              while (true)
              {
                if (index >= bymonthdayCount)
                {
                  mask &= ~(1 << day);
                  break;
                }
                if (bymonthday[index] == day)
                  break;
                index++;
              }
            }
          }
        }
      }
    }
    return mask;
  }
}
