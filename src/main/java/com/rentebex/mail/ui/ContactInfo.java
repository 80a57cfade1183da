package com.rentebex.mail.ui;

/**
 * One phone number (type 0) or mail address (type 1) of a directory entry, as shown by
 * ContactActionAdapter.
 */
class ContactInfo {
  String name;
  String value;
  int type;

  ContactInfo(final String value, final int type) {
    // The name starts as the value itself, a number or an address.
    this.name = value;
    this.value = value;
    this.type = type;
  }
}
