/*
 * Moves a view by adding the finger's raw screen movement since the last event to its translation.
 * DOWN records the start point, and each MOVE applies the difference and keeps the new point for
 * the next step.
 */
package sticker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags a sticker by the raw (screen) movement of the touch, so the same events replayed on a twin
 * sticker of another page move it the same way.
 */
public class GestureHandler {

    private final View view;
    private float lastX;
    private float lastY;

    public GestureHandler(View view) {
        this.view = view;
    }

    public boolean handleTouch(View target, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // E.g. down at raw (100, 100) and a move to (130, 90) shift the translation by +30
                // and -10; a MOVE with no DOWN before it measures from the last stored point.
                target.setTranslationX(target.getTranslationX() + event.getRawX() - lastX);
                target.setTranslationY(target.getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            // Other actions are left unhandled.
            default:
                return false;
        }
    }
}
