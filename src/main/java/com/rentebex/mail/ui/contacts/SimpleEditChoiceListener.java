/*
 * Dialog callback that copies the chosen entry into one of the edit screen's two choice fields,
 * the field being picked by choiceType.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

final class SimpleEditChoiceListener implements android.content.DialogInterface.OnClickListener
{

	final ContactsSimpleEditActivity activity;
	int choiceType;



	/**
	 * @param _activity
	 * @param _choiceType 0 fills the first choice field, 1 fills the second one.
	 */
	public SimpleEditChoiceListener (final ContactsSimpleEditActivity _activity, final int _choiceType)
	{
		activity = _activity;
		choiceType = _choiceType;
	}


	@Override
	public void onClick (final DialogInterface dialog, final int which)
	{
		// which serves directly as an index into the matching choices array; a choiceType other
		// than 0 or 1 changes nothing.
		if (choiceType == 0) {
			activity.firstChoiceField.setText (activity.firstChoices [which]);
		} else if (choiceType == 1) {
			activity.secondChoiceField.setText (activity.secondChoices [which]);
		}
	}
}
