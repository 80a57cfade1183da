/*
 * Callback interface notified with two integer values when they change.
 */
package com.rentebex.mail.ui.mail;

public interface ValuesListener {
	public abstract void onValuesChanged(int i, int j);
}
