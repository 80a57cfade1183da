package com.rentebex.mail.ui.mail;

import android.view.View;

class VideoPickClickListener implements View.OnClickListener {
    final Composer composer;
    VideoPickClickListener(Composer composer) {
        this.composer = composer;
    }	
	@Override
	public void onClick(View view) {
        // Opens the picker limited to video content.
        composer.pickAttachment("video/*");
	}
}
