/*
 * Draws a wrapped set of rounded signature chips, each with a signed-mail icon, and lets the user
 * pick one by touch or by D-pad. It owns the paints, the colors and a touchState that
 * SignatureList reads when drawing. In that state, 0 is idle, 1 is pressed by touch, 2 is selected
 * by keys or focus, and 3 is long-pressed. Measuring first has SignatureList lay the chips out for
 * the offered width, then takes the height from that layout. Touches pass through a
 * GestureDetector with SignatureGestureListener, which reports picks to the SelectionListener.
 */
package com.rentebex.mail.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rentebex.mail.R;

public class SignatureIconView extends View implements View.OnCreateContextMenuListener {
    private static final String TAG = SignatureIconView.class.getSimpleName();
    SignatureList signatures;
    SelectionListener selectionListener;
    /**
     * Fill of the selected chip while touchState is 2.
     */
    int selectionColor;
    /**
     * Fill of the selected chip while touchState is 1 or 3.
     */
    int pressedColor;
    /**
     * Set on textPaint for the selected chip in every non-idle state.
     */
    int selectedTextColor;
    Paint bitmapPaint;
    Paint textPaint;
    Paint backgroundPaint;
    Paint borderPaint;
    /**
     * The ascent of textPaint, which is negative, cached by measureHeight for drawItems.
     */
    int textAscent;
    /**
     * Shared with SignatureGestureListener and SignatureList: 0 idle, 1 touch-pressed, 2
     * key-selected, 3 long-pressed.
     */
    int touchState = 0;
    private GestureDetector gestureDetector;
    private int savedState = 0;


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(gainFocus) {
            touchState = 2;
            signatures.selectFirst();
            invalidate();
        } else {
            signatures.clearSelection();
            invalidate();
        }
    }

    public SignatureIconView(Context context) {
        super(context);
        initView();
    }

    public SignatureIconView(Context context, AttributeSet attributeSet)  {
        super(context, attributeSet);
        initView();
    }

    /**
     * requestLayout is needed because a new chip can add a row and change the measured height;
     * invalidate alone would only redraw.
     */
    public void addSignature(final String name, final String address) {
        signatures.addItem(name, address);
        requestLayout();
        invalidate();
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Converts dp to pixels using the system display density, adding 0.5 so that an int cast
     * rounds to the nearest value. For example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11.0, which
     * casts to 11.
     */
    static float dp(int i) {
        return Resources.getSystem().getDisplayMetrics().density * i + 0.5F;
    }

    /**
     * Shared by both constructors. It must run before any measure, draw or input, since those all
     * use signatures, the paints and gestureDetector.
     */
    private final void initView() {
        selectionListener = null;
        signatures = new SignatureList(this);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp(14));
        // -1 is opaque white as an ARGB int.
        textPaint.setColor(-1);
        // These paddings are raw pixels, and SignatureList adds them to every chip's width and
        // height.
        this.setPadding(10, 4, 10, 6);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xFFCCCCCC);
        bitmapPaint = new Paint();
        borderPaint = new Paint();
        borderPaint.setColor(0xFF999999);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2.0F);
        Resources resources = getContext().getResources();
        selectionColor = resources.getColor(R.color.selection);
        pressedColor = resources.getColor(R.color.pressed);
        selectedTextColor = resources.getColor(R.color.calendar_event_selected_text_color);
        // The detector calls back into this view through SignatureGestureListener, which writes
        // touchState and the selection.
        gestureDetector = new GestureDetector(this.getContext(), new SignatureGestureListener(this));
        setClickable(true);
        setOnCreateContextMenuListener(this);
    }

    /**
     * Layout runs before height is measured, so getContentHeight reflects the chips wrapped to
     * this width.
     */
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        signatures.layoutItems(textPaint, width);
        int measuredWidth = measureWidth(widthSpec);
        int measuredHeight = measureHeight(heightSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Every branch returns the spec size, so the view always takes the width it is offered.
     */
    private int measureWidth(int widthSpec) {
        int mode = MeasureSpec.getMode(widthSpec);
        int width = MeasureSpec.getSize(widthSpec);
        // 1073741824 is MeasureSpec.EXACTLY and Integer.MIN_VALUE is MeasureSpec.AT_MOST.
        int i = (mode == 1073741824)
                ? width
                :(mode == Integer.MIN_VALUE)
                    ? Math.min(width, width)
                    : width;
        return  i;
    }

    /**
     * EXACTLY returns the spec height. Otherwise the content height is used, capped by the spec
     * under AT_MOST. For example, content of 52 px gives 40 under AT_MOST 40 and 52 under
     * UNSPECIFIED.
     */
    private int measureHeight(int heightSpec) {
        int mode = MeasureSpec.getMode(heightSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // drawItems reads this cached value, so measuring must happen before drawing.
        textAscent = (int) this.textPaint.ascent();
        int measuredHeight = height;
        if (mode != 1073741824) {
            measuredHeight = this.signatures.getContentHeight();
            if (mode == Integer.MIN_VALUE) {
                return Math.min(measuredHeight, height);
            }
        }
        return measuredHeight;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        signatures.drawItems(canvas);
    }



    /**
     * Every action is fed to the gesture detector. Up also ends a long press and redraws, and
     * cancel drops the selection so no chip stays pressed. Only unlisted actions can fall back to
     * View handling; all listed ones report the event as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_DOWN:
                gestureDetector.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                gestureDetector.onTouchEvent(event);
                // State 3 lasts until release, because the listener leaves long presses alone.
                if(touchState == 3) {
                    touchState = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                signatures.clearSelection();
                invalidate();
                break;
            default:
                if (!this.gestureDetector.onTouchEvent(event)) {
                    return super.onTouchEvent(event);
                }
                break;
        }
        return true;
    }

    /**
     * Handles only D-pad center. From touch-pressed state 1, it switches to keyboard state 2. From
     * state 2 or 3, a release shorter than the long-press timeout notifies the SelectionListener,
     * while a longer hold sets state 3 and performs a long click. Every key still reaches
     * View.onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hold time in ms; for example, down at 1000 and up at 1300 gives 300, which counts as
        // a tap against a 400 ms timeout.
        long duration = event.getEventTime() - event.getDownTime();
        switch(keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if(touchState != 0) {
                    if(touchState == 1) {
                        touchState = 2;
                        invalidate();
                    } else {
                        if(duration < ViewConfiguration.getLongPressTimeout()) {
                            SignatureEntry selected = signatures.getSelected();
                            if( selected != null && selectionListener != null) {
                                selectionListener.onSelected();
                            }
                            touchState = 0;
                            invalidate();
                            break;
                        } else {
                            touchState = 3;
                            invalidate();
                            performLongClick();
                        }
                    }
                }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Any key press first switches to keyboard state 2, and Enter is swallowed. With a selection,
     * each arrow moves to the selected chip's neighbour; without one, it selects the first chip.
     * Stepping past either end clears the selection and passes the key on unconsumed, so the
     * framework can move focus elsewhere.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        touchState = 2;
        switch(keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                return true;
            // Right and Down both step to the next chip, because layout gives rightIndex and
            // downIndex the same value; Left and Up both step back.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(signatures.isFull()) {
                    SignatureEntry selected = signatures.getSelected();
                    if (selected == null) {
                        consumed = false;
                        break;
                    }
                    if (signatures.selectIndex(selected.rightIndex)) {
                        consumed = true;
                    }  else {
                        // No neighbour on this side, so the highlight is dropped before the key is
                        // passed on.
                        touchState = 0;
                        signatures.clearSelection();
                        invalidate();
                        consumed = false;
                    }
                } else {
                    signatures.selectFirst();
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(signatures.isFull()) {
                    SignatureEntry selected = signatures.getSelected();
                    if(selected == null) {
                        consumed = false;
                        break;
                    }
                    if(signatures.selectIndex(selected.leftIndex)) {
                        consumed = true;
                    } else {
                        touchState = 0;
                        signatures.clearSelection();
                        invalidate();
                        consumed = false;
                    }
                } else {
                    signatures.selectFirst();
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(signatures.isFull()) {
                    SignatureEntry selected = signatures.getSelected();
                    if(selected == null) {
                        consumed = false;
                        break;
                    }
                    if(signatures.selectIndex(selected.downIndex)) {
                        consumed = true;
                    } else {
                        touchState = 0;
                        signatures.clearSelection();
                        invalidate();
                        consumed = false;
                    }
                } else {
                    signatures.selectFirst();
                    consumed = true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if(signatures.isFull()) {
                    SignatureEntry selected = signatures.getSelected();
                    if(selected == null) {
                        consumed = false;
                        break;
                    }
                    if(signatures.selectIndex(selected.upIndex)) {
                        consumed = true;
                    } else {
                        touchState = 0;
                        signatures.clearSelection();
                        invalidate();
                        consumed = false;
                    }
                }  else {
                    signatures.selectFirst();
                    consumed = true;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }

        // A redraw is needed only when the selection moved inside this view.
        if(consumed) {
            invalidate();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {

    }

    /**
     * The single chip uses the signature text as both its name and its address.
     */
    public void setSignature(String signature) {
        clearSignatures();
        addSignature(signature, signature);
    }

    private void clearSignatures() {
        signatures.reset();
    }
}
