/*
 * Draws a square view with a sweep-gradient hue ring and a centre disc in the picked colour, and
 * maps touches on the ring to a fully saturated, full-brightness colour. setColor and updateColor
 * only repaint the disc; onTouchEvent also reports each picked colour to the listener.
 */
package com.rentebex.mail.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring around a disc showing the current colour; touching the ring picks that hue and tells
 * the listener.
 */
public class ColorPickerCircleView extends View {
    /**
     * Red sits at both ends so the sweep wraps from magenta back to red without a seam.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorChangeListener listener;

    public ColorPickerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The gradient is centred at 0,0, which lines up because onDraw translates the canvas to
        // the view centre first.
        ringPaint.setShader(new SweepGradient(0, 0, HUES, null));
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        updateColor(color);
    }

    /** Shows the colour without telling the listener. */
    public void updateColor(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The smaller side wins so the view is square, 200 pixels when unconstrained.
        int size = Math.min(getDefaultSize(200, widthSpec), getDefaultSize(200, heightSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getWidth() / 2f;
        ringPaint.setStrokeWidth(r / 3);
        canvas.translate(r, r);
        // Radius 5r/6 with stroke r/3 makes the ring span 2r/3 to r, the band onTouchEvent
        // accepts.
        canvas.drawCircle(0, 0, r * 5 / 6, ringPaint);
        canvas.drawCircle(0, 0, r / 3, centerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = getWidth() / 2f;
        float x = event.getX() - r;
        float y = event.getY() - r;
        // Downs and moves farther than 2r/3 from the centre pick a hue; a touch straight below the
        // centre gives atan2 of 90 degrees, so hue 90.
        if (event.getAction() != MotionEvent.ACTION_UP && Math.hypot(x, y) > r * 2 / 3) {
            float hue = (float) Math.toDegrees(Math.atan2(y, x));
            // atan2 returns -180 to 180, so negatives get 360 added: -90, above the centre,
            // becomes 270.
            int color = Color.HSVToColor(new float[] {hue < 0 ? hue + 360 : hue, 1f, 1f});
            updateColor(color);
            if (listener != null) {
                listener.onColorChanged(color);
            }
        }
        // Returning true keeps the move events of the gesture coming to this view.
        return true;
    }
}
