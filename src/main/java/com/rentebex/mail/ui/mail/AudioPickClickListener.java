package com.rentebex.mail.ui.mail;

import android.view.View;

class AudioPickClickListener implements View.OnClickListener {
    final Composer composer;
    AudioPickClickListener(Composer composer) {
        this.composer = composer;
    }
	@Override
	public void onClick(View view) {
        // Opens the picker limited to audio content.
        composer.pickAttachment("audio/*");
	}
}
