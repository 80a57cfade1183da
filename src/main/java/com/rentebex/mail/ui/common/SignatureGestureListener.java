/*
 * Maps gestures on a SignatureIconView to its touchState and selection. A down event selects the
 * chip under the finger and marks it pressed. A single tap up notifies the view's
 * SelectionListener if a chip is selected. Scrolls, flings and double taps drop the pressed state,
 * and long presses are ignored here.
 */
package com.rentebex.mail.ui.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SignatureGestureListener extends GestureDetector.SimpleOnGestureListener {
    final SignatureIconView view;

    SignatureGestureListener(SignatureIconView _owner) {
        view = _owner;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        view.touchState = 1;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // selectAt clears the selection when the point misses every chip, so a later tap up
        // reports nothing.
        view.signatures.selectAt(x, y);
        view.invalidate();
        return true;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        view.touchState = 0;
        return true;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        view.touchState = 0;
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        view.touchState = 0;
        view.invalidate();
        return super.onDoubleTapEvent(event);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        SignatureEntry selected = view.signatures.getSelected();
        if (selected != null && view.selectionListener != null) {
            this.view.selectionListener.onSelected();
        }
        view.touchState = 0;
        view.invalidate();
        return true;
    }

}
