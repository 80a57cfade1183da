/*
 * Plain mutable holder for one list record's display and selection state.
 */
package com.rentebex.mail.ui.mail;

class RecordData {
	public boolean expanded;
	public boolean selected;
	public boolean visible;
	public long timestamp;
	public String title;
	public int count;
}
