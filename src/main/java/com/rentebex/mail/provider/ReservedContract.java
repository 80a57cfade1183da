/*
 * Declares an empty public class that has no fields or methods.
 */
package com.rentebex.mail.provider;

public class ReservedContract {
}
