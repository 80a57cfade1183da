/*
 * Mutable holder for a start time, an end time and an all-day flag.
 */
package com.rentebex.mail.providers;

public final class TimeRange {
	public long startTime;
	public long endTime;
	public boolean allDay;
}
