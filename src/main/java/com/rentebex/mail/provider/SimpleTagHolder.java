/*
 * Keeps TAG, the string "SimpleTagHolder", for package-private use.
 */
package com.rentebex.mail.provider;

public final class SimpleTagHolder {

  static final String TAG = SimpleTagHolder.class.getSimpleName();
}
