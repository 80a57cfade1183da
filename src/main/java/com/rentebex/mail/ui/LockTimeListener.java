/*
 * Saves a lock time chosen in minutes to the policy_password_lock_time preference in seconds, then
 * shows the formatted seconds as the preference summary.
 */
package com.rentebex.mail.ui;

/**
 * Time selected callback method.
 *
 */
class LockTimeListener implements LockTimeCallback {

    final LockSettingsActivity activity;

    LockTimeListener(LockSettingsActivity fragactivity)
    {
        activity = fragactivity;
    }

    @Override
    public void onTimeSelected(int i)
    {
        // For example, 5 minutes is stored as 300.
        int j = i * 60; // seconds
        activity.policyManager.putIntPref("policy_password_lock_time", j);
        activity.lockTimePref.setSummary(activity.formatLockTime(j));
    }
}
