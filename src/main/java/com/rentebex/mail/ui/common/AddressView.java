package com.rentebex.mail.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentebex.mail.R;

/**
 * Shows the addresses of a from, to or cc line as chips; a tap or long press on a chip reports the
 * line type, name and address to the listener. Modelled on SignatureIconView.
 */
public class AddressView extends View {
    AddressChips list;
    AddressActionListener listener;
    /** 0 none, 1 pressed, 2 selected, 3 long-pressed. */
    int touchState;
    /** Line type passed to the listener: 1 from, 2 to, 3 cc. */
    int viewPosition;
    int textAscent;
    int selectedChipColor;
    int secondaryChipColor;
    int selectedTextColor;
    Paint textPaint = new Paint();
    Paint backgroundPaint = new Paint();
    Paint borderPaint = new Paint();
    private final GestureDetector gestureDetector;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new AddressChips(this);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dipToPixels(14));
        setPadding(10, 4, 10, 6);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(2.0F);
        Resources res = getResources();
        selectedChipColor = res.getColor(R.color.pressed);
        secondaryChipColor = res.getColor(R.color.selection);
        selectedTextColor = res.getColor(R.color.calendar_event_selected_text_color);
        gestureDetector = new GestureDetector(context, new AddressGestureListener(this));
        setClickable(true);
    }

    static float dipToPixels(int dip) {
        return Resources.getSystem().getDisplayMetrics().density * dip + 0.5F;
    }

    public void setType(int type) {
        viewPosition = type;
    }

    public void setAddressActionListener(AddressActionListener listener) {
        this.listener = listener;
    }

    /** Replaces the chips with one per address of a list such as "Ann <ann@x.org>, bob@x.org". */
    public void setAddress(String addresses) {
        list = new AddressChips(this);
        textPaint.setTypeface(Typeface.DEFAULT);
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(addresses)) {
            String name = token.getName();
            list.addItem(TextUtils.isEmpty(name) ? token.getAddress() : name, token.getAddress());
        }
        requestLayout();
        invalidate();
    }

    /** Shows the sender of a signed mail in bold. */
    public void markSigned() {
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        list.layoutItems(textPaint, width);
        textAscent = (int) textPaint.ascent();
        int height = MeasureSpec.getSize(heightSpec);
        int mode = MeasureSpec.getMode(heightSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int content = list.getLineHeight() + 2;
            height = mode == MeasureSpec.AT_MOST ? Math.min(content, height) : content;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        list.drawItems(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && touchState == 3) {
            touchState = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            list.clearSelection();
        }
        invalidate();
        return true;
    }
}
