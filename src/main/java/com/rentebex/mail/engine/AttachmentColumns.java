package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.BaseColumns;

import com.rentebex.mail.engine.a.a.body.AttachmentMethod;

import java.io.InputStream;

public final class AttachmentColumns
  implements BaseColumns
{
  /**
   * The three type constants take their values from the protocol's attachment method codes:
   * embedded message, regular attachment and embedded OLE.
   */
  public static final int ALT_TYPE = AttachmentMethod.EMBEDDED_MESSAGE.getValue();
  public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments");
  public static final int DEFAULT_TYPE = AttachmentMethod.REGULAR_ATTACHMENT.getValue();
  public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments/filter");
  public static final int INLINE_TYPE = AttachmentMethod.EMBEDDED_OLE.getValue();
  public static final Uri MESSAGE_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments/message");

  static long[] getInlineIds(ContentResolver localContentResolver, long paramLong)
  {
    // Inline attachments whose content has not been downloaded yet (_data is null) belong to the
    // message with id paramLong.
    Cursor localCursor = localContentResolver.query(CONTENT_URI, new String[] {"_id" }, "message_id=" + paramLong + " AND (_data IS NULL AND is_inline=1)", null, null);

    if (localCursor != null)
    try
    {
      // An empty result returns null, not an empty array, so callers must check for null.
      if (localCursor.moveToFirst())
      {
        long[] arrayOfLong = new long[localCursor.getCount()];
        int i = 0;
        // The array is sized from getCount, and the loop advances once per slot, reading each row
        // exactly once.
        while (i < arrayOfLong.length)
        {
          arrayOfLong[i] = localCursor.getLong(0);
          i += 1;
          localCursor.moveToNext();
        }
        return arrayOfLong;
      }
      return null;
    }
    finally
    {
      localCursor.close();
    }
    return null;
  }

  public static long getInlineSize(ContentResolver localContentResolver, long paramLong)
  {
    // Adds up the declared sizes of the pending inline parts; no rows or no cursor gives 0.
    // Example: sizes 1200 and 800 give 2000.
    Cursor localCursor = localContentResolver.query(CONTENT_URI, new String[] { "_size" }, "message_id=" + paramLong + " AND (_data IS NULL AND is_inline=1)", null, null);
    long l1;
    if (localCursor != null)
    {
      try
      {
        if (localCursor.moveToFirst())
        {
          l1 = 0L;
          do
          {
            l1 += localCursor.getLong(0);
          }
          while (localCursor.moveToNext());
          return l1;
        }
      }
      finally
      {
        localCursor.close();
      }
      return 0L;
    }
    return 0L;
  }

  public static long getSize(ContentResolver paramContentResolver, long paramLong)
  {
    // A missing row or a null cursor gives 0, the same as an empty attachment.
    Object localObject = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "_size" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          long l = ((Cursor)localObject).getLong(0);
          return l;
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    return 0L;
  }

  public static void deleteAttachment(Context paramContext, long paramLong)
  {
    // The id is applied to MESSAGE_URI, so the provider deletes by message, not by a single
    // attachment row.
    paramContext.getContentResolver().delete(ContentUris.withAppendedId(MESSAGE_URI, paramLong), null, null);
  }

  /**
   * Decode failures, including running out of memory, return null rather than propagating.
   */
  static Bitmap decodeBitmap(InputStream paramInputStream)
  {
    Bitmap localBitmap = null;
    try
    {
      localBitmap = BitmapFactory.decodeStream(paramInputStream);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      // An image that cannot be decoded yields no bitmap.
    }
    catch (Exception localException)
    {
    }
    return localBitmap;
  }

  static Bitmap decodeIfImage(String paramString, InputStream paramInputStream)
  {
    if (matchesPattern(paramString, "image/*"))
    {
      return decodeBitmap(paramInputStream);
    }
    return null;
  }

  public static String getDisplayName(ContentResolver paramContentResolver, long paramLong)
  {
    Object localObject = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "_display_name" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          String str = ((Cursor)localObject).getString(0);
          return str;
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    return null;
  }

  static long getMessageId(ContentResolver paramContentResolver, long paramLong)
  {
    // Unlike the other lookups, a missing attachment throws here instead of returning a default.
    Object localObject = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "message_id" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          paramLong = ((Cursor)localObject).getLong(0);
          return paramLong;
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    throw new IllegalStateException("attachment not found:" + paramLong);
  }

  static String getServerPath(ContentResolver paramContentResolver, long paramLong)
  {
    Object localObject = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "server_path" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          String str = ((Cursor)localObject).getString(0);
          return str;
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    return null;
  }

  static boolean isInline(ContentResolver paramContentResolver, long paramLong)
  {
    Object localObject = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "is_inline" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          // Only the value 1 counts as inline; any other stored value means not inline.
          return ((Cursor)localObject).getInt(0) == 1;
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    throw new IllegalStateException("attachment not found:" + paramLong);
  }

  public static String makeFileName(Uri paramUri, String paramString)
  {
    // Prefixes the name with the URI's trailing id so files from different rows do not collide,
    // e.g. id 42 and "a.pdf" give "42_a.pdf".
    return ContentUris.parseId(paramUri) + "_" + paramString;
  }

  private static boolean matchesPattern(String paramString1, String paramString2)
  {
    return paramString1.matches(paramString2.replaceAll("\\*", "\\.\\*"));
  }

  public static Uri resolveFileUri(Context paramContext, Uri paramUri)
  {
    Object localObject = paramContext.getContentResolver().query(paramUri, new String[] { "_data", "server_path" }, null, null, null);
    if (localObject != null)
      try
      {
        if (((Cursor)localObject).moveToFirst())
        {
          // Without a server path, _data is treated as the file URI; otherwise a RAW URI is built
          // from the row id and _data.
          if (((Cursor)localObject).getString(1) == null)
          {
            return Uri.parse(((Cursor)localObject).getString(0));
          }
          return buildRawUri(ContentUris.parseId(paramUri), ((Cursor)localObject).getString(0));
        }
      }
      finally
      {
        ((Cursor)localObject).close();
      }
    throw new IllegalStateException("Invalid uri:" + paramUri);
  }

  static String getContentId(ContentResolver paramContentResolver, long paramLong)
  {
    String str = null;
    Cursor localCursor = paramContentResolver.query(ContentUris.withAppendedId(CONTENT_URI, paramLong), new String[] { "content_id" }, null, null, null);

    if (localCursor != null)
    try
    {
      if (localCursor.moveToFirst())
        str = localCursor.getString(0);
      else
        str = null;
    }
    finally
    {
      localCursor.close();
    }
    return str;
  }

  public static Uri insertAttachment(Context paramContext, ContentValues paramContentValues)
  {
    return paramContext.getContentResolver().insert(CONTENT_URI, paramContentValues);
  }

  public static Uri buildFilterUri(long paramLong)
  {
    return ContentUris.withAppendedId(FILTER_URI, paramLong);
  }

  public static Uri buildRawUri(long paramLong, String paramString)
  {
    // Example: id 5 with path "x" gives CONTENT_URI/5/x/RAW.
    return CONTENT_URI.buildUpon().appendPath(String.valueOf(paramLong)).appendPath(paramString).appendPath("RAW").build();
  }
}
