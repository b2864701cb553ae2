package com.solsatra.android.ANMP.GloftDLCN.PackageUtils.input;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Hands touch, generic motion and key events to the engine. Each pointer of a touch event goes
 * over as (action, pointer id, x, y); the engine answers whether it took a key.
 */
public class TouchInputHandler {
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            int index = event.getActionIndex();
            nativeOnTouch(action, event.getPointerId(index), event.getX(index), event.getY(index));
            return true;
        }
        for (int i = 0; i < event.getPointerCount(); i++) {
            nativeOnTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
        }
        return true;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return nativeOnGenericMotion(event.getActionMasked(), event.getSource(), event.getX(), event.getY());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return nativeOnKey(keyCode, true);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return nativeOnKey(keyCode, false);
    }

    private static native void nativeOnTouch(int action, int pointerId, float x, float y);

    private static native boolean nativeOnGenericMotion(int action, int source, float x, float y);

    private static native boolean nativeOnKey(int keyCode, boolean down);
}
