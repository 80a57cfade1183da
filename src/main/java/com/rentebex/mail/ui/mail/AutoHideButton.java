/*
 * Image button that fades itself in and then hides itself after a timeout. setControlsShown(true)
 * posts a ShowControlsTask. That task calls scheduleHide, which queues a delayed message 1 on
 * ControlsHandler. When the message arrives, the handler calls setControlsShown(false), which
 * clears any pending hide and sets the button GONE. Calling scheduleHide again removes the queued
 * message and starts the countdown over.
 */
package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.util.AttributeSet;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

public class AutoHideButton extends ImageButton {
	private Handler handler = new ControlsHandler(this);
	private boolean autoHide = true;

	private boolean shown = false;

	/**
	 * getZoomControlsTimeout returns milliseconds as a long; the cast narrows it to int for
	 * sendEmptyMessageDelayed.
	 */
	public static final int ZOOM_TIMEOUT =
		(int) ViewConfiguration.getZoomControlsTimeout();

	//gets created for the first time the first call to setControlsShown() with
	//show=true is made
	private Runnable showTask;

	public AutoHideButton(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public AutoHideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void setControlsShown(boolean true_if_show, boolean animate) {
		// The call acts when the requested state differs, or when the flag and the real visibility
		// disagree. For example, shown=true while the view is INVISIBLE posts the show task again.
		if (shown != true_if_show
				|| (shown && getVisibility() != View.VISIBLE)
				|| (!shown && getVisibility() != View.GONE)) {
			shown = true_if_show;

			if (true_if_show) {
				if (showTask == null) {
					showTask = new ShowControlsTask(this, animate);
				}

				handler.post(showTask);

			} else {
				// Drops a queued auto-hide so it cannot fire later and call this method again.
				handler.removeMessages(1);

				setVisibility(View.GONE);
				animateVisibility(View.GONE, 1.0f, 0.0f);
			}
		}
	}

	/**
	 * Runs a 500 ms alpha fade from a0 to a1 and then sets the final visibility.
	 */
	final void animateVisibility(int viz, float a0, float a1) {
		AlphaAnimation anim = new AlphaAnimation(a0, a1);
		anim.setDuration(500);

		startAnimation(anim);
		setVisibility(viz);
	}


	/**
	 * autoHide is never set false in this class, so each call reschedules the hide.
	 */
	public void scheduleHide(int timeout) {
		if (autoHide) {
			// replace any pending hide message
			handler.removeMessages(1);

			handler.sendEmptyMessageDelayed(1, timeout);
		}
	}
}
