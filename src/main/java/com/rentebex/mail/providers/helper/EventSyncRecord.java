/*
 * A mutable record of a label, two time values, flags and a count, tied to its EventSyncState
 * owner.
 */
package com.rentebex.mail.providers.helper;

public class EventSyncRecord
{
  public String label;
  public long firstTime;
  public long lastTime;
  public int flags;
  public int count;
  final EventSyncState owner;

  public EventSyncRecord(EventSyncState owner)
  {
    this.owner = owner;
  }
}
