/*
 * Plain holder for one list row's four text views and its action button, with no behaviour.
 */
package com.rentebex.mail.ui.mail;

import android.widget.Button;
import android.widget.TextView;

final class ListItemHolder 
{
    public TextView headerText;
    public TextView bodyText;
    public TextView footerText;
    public TextView detailText;
    public Button actionButton;
}
