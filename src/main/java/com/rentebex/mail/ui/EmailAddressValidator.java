package com.rentebex.mail.ui;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

/**
 * Checks one recipient token such as {@code "Name" <user@host.org>}.
 */
public class EmailAddressValidator {
  /** True when the text holds exactly one address and that address is well formed. */
  public boolean isValid(final CharSequence text) {
    final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
    // Text with several tokens, as in a comma list, fails; so does empty text, which gives no
    // tokens.
    return tokens.length == 1 && Patterns.EMAIL_ADDRESS.matcher(tokens[0].getAddress()).matches();
  }
}
