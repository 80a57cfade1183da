/*
 * BasePayPalUtil subclass whose initPayment does nothing when called.
 */
package com.rentebex.mail.paypal.util;

public class PayPalUseUtil extends BasePayPalUtil {

    @Override
    public void initPayment() {}
}
