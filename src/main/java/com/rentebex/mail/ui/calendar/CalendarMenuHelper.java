/*
 * Builds and handles the options menu shared by the calendar screens. createMenu puts each item in
 * its own group. updateMenuVisibility hides the group of the screen already showing, and enables
 * the sync group only when sync is enabled. handleMenuItem maps item ids to view changes, event
 * creation, sync, calendar selection and date navigation. View changes start the target activity
 * with the selected time and account id, then finish the current one.
 */
package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.FilterSelectDialog;

public class CalendarMenuHelper {
    /**
     * The group ids match createMenu: 1 agenda, 2 day, 3 week, 4 month, 6 go to today. Groups 5,
     * 7, 8 and 11 are never touched here. For example, in DayActivity only group 2 is hidden and
     * disabled.
     */
    public static void updateMenuVisibility(Activity activity, Menu menu, boolean isSyncEnabled) {
        if (activity instanceof AgendaActivity) {
            menu.setGroupVisible(1, false);
            menu.setGroupEnabled(1, false);
        } else {
            menu.setGroupVisible(1, true);
            menu.setGroupEnabled(1, true);
        }
        if (activity instanceof DayActivity) {
            menu.setGroupVisible(2, false);
            menu.setGroupEnabled(2, false);
        } else {
            menu.setGroupVisible(2, true);
            menu.setGroupEnabled(2, true);
        }
        if (activity instanceof WeekActivity) {
            menu.setGroupVisible(3, false);
            menu.setGroupEnabled(3, false);
        } else {
            menu.setGroupVisible(3, true);
            menu.setGroupEnabled(3, true);
        }
        if (activity instanceof MonthActivity) {
            menu.setGroupVisible(4, false);
            menu.setGroupEnabled(4, false);
        } else {
            menu.setGroupVisible(4, true);
            menu.setGroupEnabled(4, true);
        }
        if (activity instanceof EventInfoActivity) {
            menu.setGroupVisible(6, false);
            menu.setGroupEnabled(6, false);
        } else {
            menu.setGroupVisible(6, true);
            menu.setGroupEnabled(6, true);
        }
        // The sync group stays visible; only its enabled state follows isSyncEnabled.
        if (!isSyncEnabled) {
            menu.setGroupEnabled(9, false);
        } else {
            menu.setGroupEnabled(9, true);
        }
    }

    /**
     * Item ids differ from group ids; for example, month view is group 4 but item 10.
     * handleMenuItem switches on the item id.
     */
    public static boolean createMenu(Menu menu) {
        menu.add(1, 2, 0, R.string.agenda_view).setIcon(R.drawable.ic_menu_agenda);
        menu.add(2, 3, 0, R.string.day_view).setIcon(R.drawable.ic_menu_day);
        menu.add(3, 4, 0, R.string.week_view).setIcon(R.drawable.ic_menu_week);
        menu.add(4, 10, 0, R.string.month_view).setIcon(R.drawable.ic_menu_month);
        menu.add(5, 6, 0, R.string.event_create).setIcon(R.drawable.ic_menu_add);
        menu.add(7, 11, 0, R.string.menu_select_calendars)
                .setIcon(R.drawable.ic_menu_my_calendar);
        menu.add(9, 13, 0, R.string.menu_sync_now).setIcon(R.drawable.ic_menu_sync);
        menu.add(6, 1, 0, R.string.goto_today).setIcon(R.drawable.ic_menu_today);
        menu.add(11, 15, 0, R.string.menu_go_to_date).setIcon(R.drawable.ic_menu_today);
        menu.add(8, 12, 0, R.string.menu_preferences).setIcon(R.drawable.ic_menu_settings);
        return true;
    }

    /**
     * Returns true when an item is handled here. Sync (13), go to date (15), item 14 and unknown
     * ids return false.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item, CalendarController ctrl, long accountId) {
        Intent intent = null;
        switch (item.getItemId()) {
            case 1: {
                ctrl.goToToday();
                return true;
            }
            case 2: {
                // Each view switch finishes the current activity after starting the next one.
                // Preferences (12) leaves the current activity open.
                long startTimeMillis = ctrl.getSelectedTime();
                startActivityWithTimes(activity, AgendaActivity.class.getName(), startTimeMillis, accountId);
                activity.finish();
                return true;
            }
            case 3: {
                long startTimeMillis = ctrl.getSelectedTime();
                startActivityWithTimes(activity, DayActivity.class.getName(), startTimeMillis, accountId);
                activity.finish();
                return true;
            }
            case 4: {
                long startTimeMillis = ctrl.getSelectedTime();
                startActivityWithTimes(activity, WeekActivity.class.getName(), startTimeMillis, accountId);
                activity.finish();
                return true;
            }
            case 10: {
                long startTimeMillis = ctrl.getSelectedTime();
                startActivityWithTimes(activity, MonthActivity.class.getName(), startTimeMillis, accountId);
                activity.finish();
                return true;
            }
            case 12: {
                long startTimeMillis = ctrl.getSelectedTime();
                startActivityWithTimes(activity, CalendarPreferenceActivity.class.getName(), startTimeMillis, accountId);
                return true;
            }
            case 6: {
                long currentMillis = ctrl.getSelectedTime();
                // A new event ends one hour after the selected time; for example, 10:00 gives
                // 11:00. The all-day flag comes from the controller.
                intent = new Intent(Intent.ACTION_EDIT);
                intent.setClassName(activity, EditEvent.class.getName());
                intent.putExtra("beginTime", currentMillis);
                intent.putExtra("endTime", DateUtils.HOUR_IN_MILLIS + currentMillis);
                intent.putExtra("FolderRowId", accountId);
                intent.putExtra("allDay", ctrl.isAllDay());
                activity.startActivity(intent);
                return true;
            }
            case 13: {
                // When offline, only a toast is shown and no sync is started.
                if (!UiUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.error_network_disconnect),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Requests an immediate sync for folder kind 4. setPackage makes the service
                // intent explicit to this app, which newer Android versions require for
                // startService.
                intent = new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS");
                intent.putExtra("FolderKind", 4);
                intent.putExtra("RunImmediately", true);

                activity.startService(intent.setPackage(activity.getPackageName()));
                return false;
            }
            case 11: {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(activity, SelectCalendarsActivity.class);
                intent.putExtra("beginTime", ctrl.getSelectedTime());
                activity.startActivity(intent);
                activity.finish();
                return true;
            }
            case 15: {
                ctrl.goToDate();
                break;
            }
            case 14: {
                // Opens a FilterSelectDialog whose choice is handled by a GoToSelectListener
                // wrapping the controller.
                FilterSelectDialog dialog = new FilterSelectDialog(activity, 1, null, 0);
                dialog.setListener(new GoToSelectListener(ctrl));
                dialog.show();
                break;
            }
        }
        return false;
    }

    /**
     * Opens the named activity in this app with the start time under "beginTime" and the account
     * id under "FolderRowId".
     */
    static void startActivityWithTimes(Activity activity, String className, long timeMillis, long accountId) {
        Intent intent = null;
        intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(activity, className);
        intent.putExtra("beginTime", timeMillis);
        intent.putExtra("FolderRowId", accountId);
        activity.startActivity(intent);
    }
}
