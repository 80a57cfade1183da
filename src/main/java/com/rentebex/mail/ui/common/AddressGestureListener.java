/*
 * Turns gestures on an AddressView into press-state changes and listener callbacks. A down event
 * marks the view pressed and selects the item under the finger. A single tap up or a long press
 * then reports the selected item's name and address, along with the view's position. Scrolls,
 * flings and double taps reset the press state. Every handler writes directly into the view's
 * touchState field and then asks the view to redraw.
 */
package com.rentebex.mail.ui.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AddressGestureListener extends GestureDetector.SimpleOnGestureListener {
    final AddressView view;

    AddressGestureListener(AddressView _view) {
        view = _view;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        view.touchState = 1;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        view.list.selectAt(x, y);
        view.invalidate();
        return true;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public void onLongPress(MotionEvent motionEvent) {
        // State 3 marks a long press, and the listener is told while the finger may still be down.
        view.touchState = 3;
        view.invalidate();
        AddressItem item = view.list.getSelected();
        if(item != null) {
            if(view.listener != null) {
                view.listener.onAddressLongClick(view.viewPosition, item.name, item.address);
            }
        }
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
        // Relies on the selection made in onDown; with no selection, no callback is sent.
        AddressItem item = view.list.getSelected();
        if (item != null) {
            if(view.listener != null) {
                view.listener.onAddressClick(view.viewPosition, item.name, item.address);
            }
        }
        // The press state is reset only after the listener has run.
        view.touchState = 0;
        view.invalidate();
        return true;
    }
}
