/*
 * Collects intent handlers and routes the app's sync broadcasts to them through one receiver. A
 * caller gets an instance from create, adds handlers, then calls register; each matching broadcast
 * reaches every added handler in order. unregister releases the receiver, and detachListeners
 * clears each handler's activity reference.
 */
package com.rentebex.mail.ui.mail.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

import com.rentebex.mail.ui.mail.sync.handler.BaseIntentHandler;
import junit.framework.Assert;

public class SyncEventRegistry {
  /**
   * Picks which extra action group register adds; create always sets 2.
   */
  private int mode = 0;
  private BroadcastReceiver receiver = null;
  ArrayList listeners = new ArrayList();

  private SyncEventRegistry(int mode) {
    this.mode = mode;
  }

  public static SyncEventRegistry create() {
    return new SyncEventRegistry(2);
  }

  public void register(Context context) {
    // A second register without an unregister in between fails this assertion, so an instance
    // holds at most one live receiver.
    Assert.assertNull(this.receiver);
    this.receiver = new SyncReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED");
    filter.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED");
    filter.addAction("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE");
    filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE");
    filter.addAction("com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED");
    filter.addAction("com.rentebex.mail.intent.action.MEETING_RESPONSES_DONE");
    // The six actions above are always added; mode 1 adds three search actions, mode 2 adds twelve
    // attachment and fetch actions, and other modes add none.
    if (this.mode == 1) {
      filter.addAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_STARTED");
      filter.addAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_FAILED");
      filter.addAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_DONE");
    }
    else if (this.mode == 2) {
      filter.addAction("com.rentebex.mail.intent.action.GET_ATTACHMENT_STARTED");
      filter.addAction("com.rentebex.mail.intent.action.GET_ATTACHMENT_FAILED");
      filter.addAction("com.rentebex.mail.intent.action.GET_ATTACHMENT_DONE");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_ITEM_STARTED");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_ITEM_DONE");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_ITEM_FAILED");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_STARTED");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_DONE");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_FAILED");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_STARTED");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_DONE");
      filter.addAction("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_FAILED");
    }
    // From Android 13, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out; older versions use
    // the overload without flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      context.registerReceiver(this.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
    else {
      context.registerReceiver(this.receiver, filter);
    }
  }

  public void unregister(Context context) {
    // Does nothing before register or after an earlier unregister; clearing the field lets
    // register run again.
    if (this.receiver != null) {
      context.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
  }

  public void addListener(BaseIntentHandler baseIntentHandler) {
    this.listeners.add(baseIntentHandler);
  }

  public void detachListeners() {
    // Only each handler's activity is cleared; the handlers remain in the list.
    int i = this.listeners.size();
    for (int j = 0; j < i; ++j) {
      ((BaseIntentHandler) this.listeners.get(j)).detach();
    }
  }
}
