/*
 * Keeps TAG, the string "TagHolder", for package-private use.
 */
package com.rentebex.mail.provider;

public  final class TagHolder {
  static final String TAG = TagHolder.class.getSimpleName();
}
