/*
 * Subclass of the base PayPal utility that adds nothing and keeps the inherited no-op payment
 * start.
 */
package com.rentebex.mail.paypal.util;

public class PayPalNotUseUtil extends BasePayPalUtil {
}
