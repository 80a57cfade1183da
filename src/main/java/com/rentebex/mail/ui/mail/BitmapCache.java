package com.rentebex.mail.ui.mail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Process-wide cache of decoded resource bitmaps. It is static, so entries outlive any one
 * Context.
 */
public class BitmapCache
{
  private static final String TAG = BitmapCache.class.getSimpleName();
  static private final HashMap cache = new HashMap();

  /**
   * Utility to load and cache bitmaps.
   * <p>
   * Decoded bitmaps are kept in a hash of soft references keyed by resource id.
   * 
   * @param context context whose resources are used.
   * @param resId resource's id.
   * @return Bitmap represent image specified at the resource id.
   */
  public static Bitmap loadBitmap(Context context, int resId)
  {
    // The int resId is autoboxed to an Integer key.
    SoftReference ref = (SoftReference)cache.get(resId);
    Bitmap bitmap = ref != null ? (Bitmap)(ref).get() : null;

    // A reference the collector has cleared counts as a miss, so the bitmap is decoded again and
    // the entry replaced.
    if (bitmap == null)
    {
      bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
      // The HashMap is not synchronized, so callers must not use it from more than one thread at
      // once.
      cache.put(resId, new SoftReference(bitmap));
    }

    return bitmap;
  }
}
