package com.rentebex.mail.ui.mail;

/**
 * Empty class with no members.
 */
class EmptyMailStubTwo {
}
