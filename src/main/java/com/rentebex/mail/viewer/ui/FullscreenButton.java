package com.rentebex.mail.viewer.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;

import com.rentebex.mail.R;

public class FullscreenButton extends ImageButton {

    /**
     * Default amount of time to display the controls when showing.
     */
    public static final int ZOOM_TIMEOUT = (int) ViewConfiguration.getZoomControlsTimeout();

    /**
     * Whether hiding the button may be scheduled.
     */
    private boolean enabled = true;

    /**
     * Is the zoom control fullscreen button currently visible.
     */
    private boolean visible = false;

    /**
     * Is the zoom control fullscreen button currently displayed as exit-fullscreen.
     */
    private boolean fullscreen = false;

    /**
     * Handler used to dispatch show and hide events.
     */
    private Handler handler = new FullscreenHandler(this);

    /**
     * {@link Runnable} used to fade in.
     */
    private Runnable fadeInRunnable;

    public FullscreenButton(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public FullscreenButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Sets whether the button is visible. You can pass optionally
     * animate the action.
     *
     * @param visible Whether the button should be visible to the user.
     * @param animate Whether we should fade in or out using an animation.
     */
    public void setVisible(final boolean visible, final boolean animate) {
        // Returns early only when the flag and the real visibility agree; a mismatch, such as a
        // GONE view with the flag still true, goes through again.
        if ((this.visible == visible) && (
                    (this.visible && (getVisibility() == VISIBLE)) ||
                    (!this.visible && (getVisibility() == GONE)))) {
            return;
       }
        this.visible = visible;
        if (visible) {
            // The runnable is built once, so the animate value from the first show call is used
            // for every later show.
            if (fadeInRunnable == null) {
                fadeInRunnable = new FadeInRunnable(this, animate);
            }
            // Posted rather than run inline, so showing happens on the handler's thread after the
            // current event finishes.
            handler.post(fadeInRunnable);
        } else {
            // Drops any pending fade-out so a hide that is already in progress is not repeated
            // later.
            handler.removeMessages(FullscreenHandler.MSG_FADEOUT);
            if (animate) {
                setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
            // Sets GONE after starting a one to zero alpha fade; the fade is still visible because
            // the animation keeps drawing the view.
            animateVisibility(GONE, 1.0f, 0.0f);
        }
    }

    final void animateVisibility(int visibility, float from, float to) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        // 500 ms fade for both showing and hiding.
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    /**
     * Sets to fade out after a given amount of time.
     * @param delayMillis The delay in milliseconds.
     */
    public void scheduleHide(int delayMillis) {
        // The flag starts true and nothing shown here changes it.
        if (!enabled) {
            return;
        }
        // Removing first keeps only one pending fade-out, so each call restarts the countdown
        // instead of stacking hides.
        handler.removeMessages(FullscreenHandler.MSG_FADEOUT);
        handler.sendEmptyMessageDelayed(FullscreenHandler.MSG_FADEOUT, delayMillis);
    }

    /**
     * Change the icon inside of the ImageButton to display the "open full screen" icon.
     */
    public void showEnterFullscreenIcon() {
        setIcon(R.drawable.btn_full_screen);
        fullscreen = false;
    }

    private void setIcon(int iconResId) {
        setImageResource(iconResId);
    }

    /**
     * Change the icon inside of the ImageButton to display the "exit full screen" icon.
     */
    public void showExitFullscreenIcon() {
        setIcon(R.drawable.btn_default_screen);
        fullscreen = true;
    }

    public boolean isFullscreen() {
        return fullscreen ;
    }
}
