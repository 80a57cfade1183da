package com.rentebex.mail.ui.mail;

/**
 * Has no members.
 */
class PlaceholderClass {
}
