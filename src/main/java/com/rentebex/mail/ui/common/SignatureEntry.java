/*
 * Holds one signature chip: its name and shown text, its address, its drawn bounds, its neighbour
 * indexes for key navigation (-1 for none) and the signed-mail icon bitmap with its size.
 */
package com.rentebex.mail.ui.common;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.rentebex.mail.R;

class SignatureEntry {
    final SignatureIconView owner;
    public String name;
    public String displayText;
    public String address;
    public int leftIndex;
    public int rightIndex;
    public int upIndex;
    public int downIndex;
    public RectF bounds;
    public Bitmap icon;
    public int iconWidth;
    public int iconHeight;

    public SignatureEntry(SignatureIconView signatureIconView, String name, String address) {
        owner = signatureIconView;
        String nameOrTest;
        // A null or empty name becomes "Unknown", which is also the shown text until layout
        // shortens it.
        if(TextUtils.isEmpty(name)) {
            name = "Unknown";
        }
        nameOrTest = name;
        this.name = nameOrTest;
        this.displayText = nameOrTest;
        this.address = address;
        this.leftIndex = -1;
        this.rightIndex = -1;
        this.upIndex = -1;
        this.downIndex = -1;
        // The bitmap and its size are read once here for drawing. The cast requires the drawable
        // to be a BitmapDrawable.
        icon = ((BitmapDrawable) signatureIconView.getResources().getDrawable(R.drawable.ic_mail_signed)).getBitmap();
        iconHeight = icon.getHeight();
        iconWidth = icon.getWidth();
    }
}
