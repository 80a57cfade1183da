package com.rentebex.mail.paypal.util;

/**
 * Payment helper base; initPayment has an empty body, so it does nothing unless a subclass
 * overrides it.
 */
public abstract class BasePayPalUtil {

    /** Starts a payment; no payment is made here. */
    public void initPayment() {}
}
