/*
 * Keeps TAG, the string "ClassNameTag", for package-private use.
 */
package com.rentebex.mail.provider;

public  final class ClassNameTag {
  static final String TAG = ClassNameTag.class.getSimpleName();
}
