package com.rentebex.mail.ui.calendar;

/**
 * Passes each color change on to the picker.
 */
class ColorChangeListenerAdapter implements ColorChangeListener {
    final ColorPickerDialog colorPicker;

    ColorChangeListenerAdapter(ColorPickerDialog colorPicker) {
        this.colorPicker = colorPicker;
    }
    @Override
    public void onColorChanged(int color) {
        colorPicker.updateColor(color);
    }
}
