/*
 * Static helpers over the attachment rows of a content provider rooted at CONTENT_URI. Most
 * readers query one column of the row whose id is appended to that URI and read only the first
 * row. They close the cursor in a finally block and, when there is no row, return a default (null
 * or 0) or throw IllegalStateException. Two readers scan the inline attachments of a message whose
 * _data is still null, listing their ids or summing their sizes. The other helpers decode image
 * streams into bitmaps and build provider URIs and file names.
 */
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
   * Attachment type codes taken from AttachmentMethod values; the provider URIs below are fixed
   * strings under the same authority.
   */
  public static final int ALT_TYPE = AttachmentMethod.EMBEDDED_MESSAGE.getValue();
  public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments");
  public static final int DEFAULT_TYPE = AttachmentMethod.REGULAR_ATTACHMENT.getValue();
  public static final Uri FILTER_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments/filter");
  public static final int INLINE_TYPE = AttachmentMethod.EMBEDDED_OLE.getValue();
  public static final Uri MESSAGE_URI = Uri.parse("content://com.rentebex.mail.providers.email/attachments/message");

  /**
   * Returns the matching ids in cursor order, or null (never an empty array) when there is no row
   * or the query yields no cursor.
   */
  static long[] getInlineIds(ContentResolver resolver, long messageId)
  {
    // Inline attachments whose content has not been downloaded yet (_data is null) belong to the
    // message with id messageId.
    Cursor cursor = resolver.query(CONTENT_URI, new String[] {"_id" }, "message_id=" + messageId + " AND (_data IS NULL AND is_inline=1)", null, null);

    if (cursor != null)
    try
    {
      if (cursor.moveToFirst())
      {
        // The array is sized from getCount and the loop moves the cursor once per slot, so it
        // reads exactly that many rows.
        long[] ids = new long[cursor.getCount()];
        int i = 0;
        while (i < ids.length)
        {
          ids[i] = cursor.getLong(0);
          i += 1;
          cursor.moveToNext();
        }
        return ids;
      }
      return null;
    }
    finally
    {
      cursor.close();
    }
    return null;
  }

  /**
   * Sums _size over the same filter as getInlineIds; rows sized 100 and 250 give 350, and no rows
   * or no cursor give 0.
   */
  public static long getInlineSize(ContentResolver resolver, long messageId)
  {
    Cursor cursor = resolver.query(CONTENT_URI, new String[] { "_size" }, "message_id=" + messageId + " AND (_data IS NULL AND is_inline=1)", null, null);
    long total;
    if (cursor != null)
    {
      try
      {
        if (cursor.moveToFirst())
        {
          total = 0L;
          do
          {
            total += cursor.getLong(0);
          }
          while (cursor.moveToNext());
          return total;
        }
      }
      finally
      {
        cursor.close();
      }
      return 0L;
    }
    return 0L;
  }

  /**
   * Returns 0 both for a missing row and for a stored size of 0, so callers cannot tell them
   * apart.
   */
  public static long getSize(ContentResolver resolver, long id)
  {
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "_size" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          return cursor.getLong(0);
        }
      }
      finally
      {
        cursor.close();
      }
    return 0L;
  }

  /**
   * Appends the message id to MESSAGE_URI and deletes with no selection; which rows go is decided
   * by the provider for that path.
   */
  public static void deleteAttachment(Context context, long messageId)
  {
    context.getContentResolver().delete(ContentUris.withAppendedId(MESSAGE_URI, messageId), null, null);
  }

  /**
   * Returns null when the stream cannot be decoded or decoding throws, including OutOfMemoryError,
   * so callers must handle a null bitmap.
   */
  static Bitmap decodeBitmap(InputStream stream)
  {
    Bitmap bitmap = null;
    try
    {
      bitmap = BitmapFactory.decodeStream(stream);
    }
    catch (OutOfMemoryError e)
    {
      // An image that cannot be decoded yields no bitmap.
    }
    catch (Exception e)
    {
    }
    return bitmap;
  }

  static Bitmap decodeIfImage(String mimeType, InputStream stream)
  {
    if (matchesPattern(mimeType, "image/*"))
    {
      return decodeBitmap(stream);
    }
    return null;
  }

  public static String getDisplayName(ContentResolver resolver, long id)
  {
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "_display_name" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          return cursor.getString(0);
        }
      }
      finally
      {
        cursor.close();
      }
    return null;
  }

  /**
   * Unlike most single-column readers here, a missing row throws IllegalStateException instead of
   * returning a default.
   */
  static long getMessageId(ContentResolver resolver, long id)
  {
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "message_id" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          return cursor.getLong(0);
        }
      }
      finally
      {
        cursor.close();
      }
    throw new IllegalStateException("attachment not found:" + id);
  }

  static String getServerPath(ContentResolver resolver, long id)
  {
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "server_path" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          return cursor.getString(0);
        }
      }
      finally
      {
        cursor.close();
      }
    return null;
  }

  /**
   * True only when is_inline holds exactly 1; a missing row throws.
   */
  static boolean isInline(ContentResolver resolver, long id)
  {
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "is_inline" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          return cursor.getInt(0) == 1;
        }
      }
      finally
      {
        cursor.close();
      }
    throw new IllegalStateException("attachment not found:" + id);
  }

  /**
   * Prefixes the name with the numeric last path segment of uri: .../attachments/42 with a.pdf
   * gives 42_a.pdf.
   */
  public static String makeFileName(Uri uri, String name)
  {
    return ContentUris.parseId(uri) + "_" + name;
  }

  private static boolean matchesPattern(String value, String pattern)
  {
    return value.matches(pattern.replaceAll("\\*", "\\.\\*"));
  }

  /**
   * With no server_path the stored _data is parsed as the URI itself; otherwise a RAW URI is built
   * from the id of uri and _data, e.g. id 7 and x give .../attachments/7/x/RAW. No row throws
   * IllegalStateException.
   */
  public static Uri resolveFileUri(Context context, Uri uri)
  {
    Cursor cursor = context.getContentResolver().query(uri, new String[] { "_data", "server_path" }, null, null, null);
    if (cursor != null)
      try
      {
        if (cursor.moveToFirst())
        {
          if (cursor.getString(1) == null)
          {
            return Uri.parse(cursor.getString(0));
          }
          return buildRawUri(ContentUris.parseId(uri), cursor.getString(0));
        }
      }
      finally
      {
        cursor.close();
      }
    throw new IllegalStateException("Invalid uri:" + uri);
  }

  static String getContentId(ContentResolver resolver, long id)
  {
    String contentId = null;
    Cursor cursor = resolver.query(ContentUris.withAppendedId(CONTENT_URI, id), new String[] { "content_id" }, null, null, null);

    if (cursor != null)
    try
    {
      if (cursor.moveToFirst())
        contentId = cursor.getString(0);
      else
        contentId = null;
    }
    finally
    {
      cursor.close();
    }
    return contentId;
  }

  public static Uri insertAttachment(Context context, ContentValues values)
  {
    return context.getContentResolver().insert(CONTENT_URI, values);
  }

  /**
   * Id 5 gives .../attachments/filter/5.
   */
  public static Uri buildFilterUri(long id)
  {
    return ContentUris.withAppendedId(FILTER_URI, id);
  }

  public static Uri buildRawUri(long id, String path)
  {
    return CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).appendPath(path).appendPath("RAW").build();
  }
}
