/*
 * Declares an empty final class that has no fields or methods.
 */
package com.rentebex.mail.provider;

public final class EmptyContract {
}
