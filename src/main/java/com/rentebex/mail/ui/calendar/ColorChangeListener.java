package com.rentebex.mail.ui.calendar;

/**
 * Told of each colour the user picks on a ColorPickerCircleView.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
