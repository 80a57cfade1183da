/*
 * Maps day and hour numbers to the view ids of a week's seven day labels and its 24 hourly sync
 * bars.
 */
package com.rentebex.mail.ui;

import com.rentebex.mail.R;

class DayViewIds {

  private static final int[] dayViewIds = new int[] { R.id.day_sun, R.id.day_mon, R.id.day_tue, R.id.day_wed,
      R.id.day_thu, R.id.day_fri, R.id.day_sat };

  private static final int[] syncBarIds = new int[] { R.id.day_synctime_bar_0, R.id.day_synctime_bar_1,
      R.id.day_synctime_bar_2, R.id.day_synctime_bar_3, R.id.day_synctime_bar_4, R.id.day_synctime_bar_5,
      R.id.day_synctime_bar_6, R.id.day_synctime_bar_7, R.id.day_synctime_bar_8, R.id.day_synctime_bar_9,
      R.id.day_synctime_bar_10, R.id.day_synctime_bar_11, R.id.day_synctime_bar_12, R.id.day_synctime_bar_13,
      R.id.day_synctime_bar_14, R.id.day_synctime_bar_15, R.id.day_synctime_bar_16, R.id.day_synctime_bar_17,
      R.id.day_synctime_bar_18, R.id.day_synctime_bar_19, R.id.day_synctime_bar_20,
      R.id.day_synctime_bar_21, R.id.day_synctime_bar_22, R.id.day_synctime_bar_23 };

  /**
   * day is 1-based starting at Sunday: 1 gives day_sun and 7 gives day_sat, while 0 or 8 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int getDayViewId(final int day) {
    return dayViewIds[day - 1];
  }

  /**
   * hour runs from 0 to 23 and is used as the index directly, so 13 gives day_synctime_bar_13.
   */
  public static int getSyncBarId(final int hour) {
    return syncBarIds[hour];
  }

  /**
   * Always 24, the bound for loops over getSyncBarId.
   */
  public static int getSyncBarCount() {
    return syncBarIds.length;
  }
}
