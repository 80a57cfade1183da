/*
 * Opens a date picker preset to the held date on each click, sending the choice to an
 * OutOfOfficeDateListener built with the activity and clicked view.
 */
package com.rentebex.mail.ui.mail;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Date;

class OutOfOfficeDateClickListener implements View.OnClickListener {
     final OutOfOfficeActivity activity;
     private Date date;

     public OutOfOfficeDateClickListener(OutOfOfficeActivity activity, Date date) {
     	this .activity = activity;
         this .date = date;
     }

     public void setDate(Date date) {
         this .date = date;
     }

     @Override
     public void onClick(View v) {
         // getYear counts from 1900 and getMonth from zero, matching the dialog's arguments.
         new DatePickerDialog(activity, new OutOfOfficeDateListener(activity, v), date.getYear() + 1900, date.getMonth(), date.getDate()).show();
     }
}
