package com.rentebex.mail.ui.mail;

/**
 * Holder with no fields, used for rows with nothing to bind.
 */
class BlankHolder {
}
