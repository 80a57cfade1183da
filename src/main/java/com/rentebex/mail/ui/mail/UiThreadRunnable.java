/*
 * When run, posts a FilterRefreshRunnable through the listener owner's runOnUiThread.
 */
package com.rentebex.mail.ui.mail;

class UiThreadRunnable
        implements Runnable
{
    final MainViewSelectionListener host;

    UiThreadRunnable(MainViewSelectionListener listener)
    {
        this.host = listener;
    }

    public void run()
    {
        this.host.owner.runOnUiThread(new FilterRefreshRunnable(this));
    }
}
