/*
 * Lazily creates one contact accessor, picked by platform level and loaded by reflection, and
 * caches it for all callers. Subclasses supply the contact queries and column names.
 */
package com.rentebex.mail.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;

/**
 * Contact accessor.
 */
public abstract class ContactAccessor {
  private static ContactAccessor instance;

  public static ContactAccessor getInstance() {
    if (instance == null) {
      // If the SDK string cannot be parsed, the level stays 0 and the low API accessor is chosen.
      int sdkVersion = 0;

      try {
        sdkVersion = Integer.parseInt(Build.VERSION.SDK);
      } catch (final Exception e) {
        // Ignore
      }

      // ContactsContract started with SDK Level 5
      String prefix = "com.rentebex.mail.ui";
      String className;
      if (sdkVersion < 5) {
        className = prefix + ".LowApiContactAccessor";
      } else {
        className = prefix + ".HighApiContactAccessor";
      }

      try {
        // A missing class, wrong type or failing no-arg constructor is rethrown as
        // IllegalStateException. instance then stays null, so the next call tries again.
        final Class<? extends ContactAccessor> cls = Class.forName(className).asSubclass(ContactAccessor.class);
        instance = cls.newInstance();
      } catch (final Exception e) {
        throw new IllegalStateException(e);
      }
    }
    return instance;
  }

  public abstract Cursor queryContacts(final ContentResolver contentResolver,
      final CharSequence constraint);

  public abstract Cursor queryAllContacts(final ContentResolver contentResolver, boolean emailOnly);

  public abstract String getNameColumn();

  public abstract String getEmailColumn();
}
