/*
 * Handles clicks on a BodyView's full-screen button. Each click resets the button's zoom state to
 * the default mode, flips the view's fullScreen flag and swaps the icon to match, then reports the
 * new state to the view's fullScreenListener if one is set.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

import com.rentebex.mail.R;

class FullScreenToggleListener
        implements View.OnClickListener
{
    final BodyView view;

    FullScreenToggleListener(BodyView bodyView)
    {
        this.view = bodyView;
    }

    public void onClick(View clickedView)
    {
        this.view.fullScreenButton.resetState(true, true);
        this.view.fullScreenButton.setZoomMode(TextViewZoomControl.DEFAULT_MODE);
        if (!this.view.fullScreen)
        {
            this.view.fullScreen = true;
            this.view.fullScreenButton.setImageResource(R.drawable.btn_default_screen);
        }
        else
        {
            this.view.fullScreen = false;
            this.view.fullScreenButton.setImageResource(R.drawable.btn_full_screen);
        }
        if (this.view.fullScreenListener != null) {
            this.view.fullScreenListener.onFullScreenChanged(this.view.fullScreen);
        }
    }
}
