/*
 * Maps the day screen's menu ids 2, 3 and 6 and returns false for any other id. Ids 2 and 3 open
 * the agenda or day activity at the selected time and finish the host activity, and id 6 opens the
 * event editor for a one-hour event starting then. Every activity started receives the
 * folderRowId.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Intent;
import android.view.MenuItem;

class DayMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final CalendarBaseActivity baseActivity;

    DayMenuItemListener(CalendarBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case 2: {
                long startMillis = baseActivity.getSelectedTime();
                CalendarMenuHelper.startActivityWithTimes(baseActivity.hostActivity,
                        AgendaActivity.class.getName(), startMillis, baseActivity.folderRowId);
                baseActivity.hostActivity.finish();
                break;
            }

            case 3: {
                long startMillis = baseActivity.getSelectedTime();
                CalendarMenuHelper.startActivityWithTimes(baseActivity.hostActivity,
                        DayActivity.class.getName(), startMillis, baseActivity.folderRowId);
                baseActivity.hostActivity.finish();

                break;
            }

            case 6: {
                long startMillis = baseActivity.getSelectedTime();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClassName(baseActivity.getContext(), EditEvent.class.getName());
                intent.putExtra("beginTime", startMillis);
                // Same one-hour default as the calendar view's menu, 3600000 ms after the start,
                // but no allDay extra is sent.
                intent.putExtra("endTime", startMillis + 3600000L);
                intent.putExtra("FolderRowId", baseActivity.folderRowId);

                baseActivity.hostActivity.startActivity(intent);
                break;
            }

            default: {
                return false;
            }
        }

        return true;
    }
}
