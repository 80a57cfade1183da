package com.rentebex.mail.viewer.ui;

/**
 * A Listener for objects listening for requests to change to or from fullscreen.
 */
public interface FullscreenListener {
    /**
     * Called when a change to or from fullscreen is requested.
     * @param launch The requested change.
     */
    public void onFullscreenChanged(int launch);
}
