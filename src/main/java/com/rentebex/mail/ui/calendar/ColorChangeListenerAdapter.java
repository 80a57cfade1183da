/*
 * Forwards each color change reported through ColorChangeListener to the color picker dialog's
 * applyColor.
 */
package com.rentebex.mail.ui.calendar;

import com.rentebex.mail.ui.mail.ColorPickerDialog;

public class ColorChangeListenerAdapter implements ColorChangeListener {
    final ColorPickerDialog colorPicker;

    public ColorChangeListenerAdapter(ColorPickerDialog colorPicker) {
        this.colorPicker = colorPicker;
    }
    @Override
    public void onColorChanged(int color) {
        colorPicker.applyColor(color);
    }
}
