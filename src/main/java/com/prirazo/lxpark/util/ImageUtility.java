/*
 * Dims an image or text view to half opacity on touch-down and restores it on release or cancel.
 * Callers pass the raw action from their own touch listener.
 */
package com.prirazo.lxpark.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 按下时变暗、松开或取消时恢复，在 OnTouchListener 中调用（监听器返回 false，点击照常触发）。
 */
public class ImageUtility {
    private static final float PRESSED_ALPHA = 0.5f;

    public static void setImageAlpha(ImageView imageView, int motionAction) {
        setPressedAlpha(imageView, motionAction);
    }

    public static void setTextAlpha(TextView textView, int motionAction, Context context) {
        setPressedAlpha(textView, motionAction);
    }

    private static void setPressedAlpha(View view, int motionAction) {
        if (view == null) {
            return;
        }
        // Masking drops the pointer-index bits, so a raw getAction() value still matches. Other
        // actions, such as moves, leave the alpha as it is. Unlike ButtonUtility, this also dims a
        // disabled view.
        switch (motionAction & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
        }
    }
}
