/*
 * Three steps of choosing a lock password: first entry, re-entry to confirm, and a mismatch on
 * re-entry. Each step carries string resource ids for the password header, the PIN header and the
 * button label.
 */
package com.rentebex.mail.engine.provision;

import com.rentebex.mail.R;

public enum PasswordStage {
    Introduction(R.string.lockpassword_choose_your_password_header,
        R.string.lockpassword_choose_your_pin_header, R.string.button_continue),
    NeedToConfirm(R.string.lockpassword_reenter_your_password_header,
        R.string.lockpassword_reenter_your_pin_header, R.string.lockpassword_ok_label),
    ConfirmWrong(R.string.lockpassword_confirm_passwords_dont_match,
        R.string.lockpassword_confirm_pins_dont_match, R.string.button_continue);

    public final int headerTextRes;
    public final int pinHeaderTextRes;
    public final int buttonTextRes;

    PasswordStage(int headerTextRes, int pinHeaderTextRes, int buttonTextRes) {
      this.headerTextRes = headerTextRes;
      this.pinHeaderTextRes = pinHeaderTextRes;
      this.buttonTextRes = buttonTextRes;
    }
  }
