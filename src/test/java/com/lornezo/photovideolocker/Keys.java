package com.lornezo.photovideolocker;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Presses the PIN screens' keys as a user does: a touch down, then up. */
public class Keys {

    public static void press(Activity activity, int id) {
        View key = activity.findViewById(id);
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Types the digits, then done. */
    public static void enter(Activity activity, String pin) {
        int[] digits = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
        for (char c : pin.toCharArray())
            press(activity, digits[c - '0']);
        press(activity, R.id.btnDone);
    }
}
