/*
 * Updates the color picker from its red, green and blue seek bars. On each progress change, the
 * current color is split into channels, the moved bar's progress replaces its channel, and the
 * result is applied fully opaque.
 */
package com.rentebex.mail.ui.mail;

import android.graphics.Color;
import android.widget.SeekBar;

class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Reference to the holding color picker.
     */
    final ColorPickerDialog colorPicker;

    ColorSeekBarListener(ColorPickerDialog colorPicker) {
        this.colorPicker = colorPicker;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int red = Color.red(colorPicker.currentColor);
        int green = Color.green(colorPicker.currentColor);
        int blue = Color.blue(colorPicker.currentColor);

        // The bar is matched against the picker's three bars by identity. Any other bar changes no
        // channel, so the current color is simply reapplied with alpha forced to 0xFF.
        if (seekBar.equals(colorPicker.redSeekBar)) {
            red = progress;
        } else if (seekBar.equals(colorPicker.greenSeekBar)) {
            green = progress;
        } else if (seekBar.equals(colorPicker.blueSeekBar)) {
            blue = progress;
        }

        // For example, a current color of 0xFF102030 with the green bar at 128 gives 0xFF108030.
        colorPicker.applyColor(Color.argb(0xFF, red, green, blue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // no-op
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // no-op
    }
}
