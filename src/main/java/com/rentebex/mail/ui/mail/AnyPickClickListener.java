package com.rentebex.mail.ui.mail;

import android.view.View;

class AnyPickClickListener implements View.OnClickListener {
    final Composer composer;
    AnyPickClickListener(Composer composer) {
        this.composer = composer;
    }
	@Override
	public void onClick(View view) {
        // Wildcard type lets the picker offer any content.
        composer.pickAttachment("*/*");
	}
}
