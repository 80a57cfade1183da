/*
 * TAG holds "SimpleTagHolder", the simple name of the class it references.
 */
package com.rentebex.mail.provider;

public class SharedTagHolder {
	static final String TAG = SimpleTagHolder.class.getSimpleName();
}
