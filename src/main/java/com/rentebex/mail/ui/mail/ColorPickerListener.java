package com.rentebex.mail.ui.mail;

import com.rentebex.mail.ui.calendar.ColorChangeListener;

/**
 * Passes each color change on to the picker.
 */
class ColorPickerListener implements ColorChangeListener {
    final ColorPickerDialog colorPicker;

    ColorPickerListener(ColorPickerDialog colorPicker) {
        this.colorPicker = colorPicker;
    }
    @Override
    public void onColorChanged(int color) {
        colorPicker.applyColor(color);
    }
}
