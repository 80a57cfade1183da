package com.rentebex.mail.ui.mail;

import android.view.View;

class ImagePickClickListener implements View.OnClickListener {
    final Composer composer;
    ImagePickClickListener(Composer composer) {
        this.composer = composer;
    }
	@Override
	public void onClick(View view) {
        // Opens the picker limited to image content.
        composer.pickAttachment("image/*");
	}
}
