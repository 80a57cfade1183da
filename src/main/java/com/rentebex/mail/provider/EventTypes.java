package com.rentebex.mail.provider;

/**
 * Groups the integer folder type codes; one code can belong to several groups, for example 1, 2, 4,
 * 5 and 12 are both mail and syncable.
 */
public final class EventTypes  {

	public static boolean isMailType(final int eventType) {
		switch (eventType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 12:
			return true;
		default:
			break;
		}
		return false;
	}

	/**
	 * 9 and 14 also count as syncable types.
	 */
	public static boolean isContactType(final int eventType) {
		switch (eventType) {
		case 9:
		case 14:
			return true;

		default:
			break;
		}
		return false;
	}

	public static boolean isSyncableType(final int eventType) {
		switch (eventType) {

		case 1:
		case 2:
		case 4:
		case 5:
		case 7:
		case 8:
		case 9:
		case 10:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
			return true;
		}
		return false;
	}

	/**
	 * 8 and 13 also count as syncable types.
	 */
	public static boolean isCalendarType(final int eventType) {
		switch (eventType) {
		case 8:
		case 13:
			return true;
		}
		return false;
	}

	/**
	 * 7 and 15 also count as syncable types.
	 */
	public static boolean isTaskType(final int eventType) {
		switch (eventType) {

		case 7:
		case 15:
			return true;
		}
		return false;
	}

	/**
	 * 10 and 17 also count as syncable types.
	 */
	public static boolean isNoteType(final int eventType) {
		switch (eventType) {
		case 10:
		case 17:
			return true;
		}
		return false;
	}

	/**
	 * 11 and 16 are in no other group.
	 */
	public static boolean isJournalType(final int eventType) {
		switch (eventType) {
		case 11:
		case 16:
			return true;
		}
		return false;
	}

	public static boolean isDefaultType(int eventType) {
		return eventType == 1;
	}
}
