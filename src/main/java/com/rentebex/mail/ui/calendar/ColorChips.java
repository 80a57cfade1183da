/*
 * Each call builds a new GradientDrawable with the given fill and a 4-pixel corner radius, so
 * chips are never shared.
 */
package com.rentebex.mail.ui.calendar;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded colour swatches for calendar rows.
 */
class ColorChips {
    static Drawable createDrawable(int color) {
        GradientDrawable chip = new GradientDrawable();
        chip.setColor(color);
        chip.setCornerRadius(4);
        return chip;
    }
}
