package com.rentebex.mail.paypal.util;

public abstract class BasePayPalUtil {
}
