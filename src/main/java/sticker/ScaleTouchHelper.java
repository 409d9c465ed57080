/*
 * Scales a sticker in steps from the finger's distance to the container's centre, measured on
 * screen at each anchor event, and passes every event on to the listener.
 */
package sticker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dragging the anchor away from or towards the centre scales the sticker.
 */
public class ScaleTouchHelper implements View.OnTouchListener {

    public interface ScaleListener {
        void onAdjust(MotionEvent event);
    }

    private final View container;
    private final ScaleListener listener;
    private float lastLength;

    public ScaleTouchHelper(View container, View anchor, ScaleListener listener) {
        this.container = container;
        this.listener = listener;
        anchor.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int[] centre = new int[2];
        container.getLocationOnScreen(centre);
        float dx = event.getRawX() - centre[0] - container.getWidth() / 2f;
        float dy = event.getRawY() - centre[1] - container.getHeight() / 2f;
        // The distance is at least 1, so the ratio below stays finite.
        float length = Math.max(1, (float) Math.hypot(dx, dy));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && lastLength > 0) {
            // Each move scales by the ratio to the previous distance, e.g. 100 then 110 gives 1.1,
            // so the steps multiply up to the total stretch.
            float factor = length / lastLength;
            ((StickerItem) container).scaleBy(factor, factor);
        }
        // Stored on every event, so a DOWN sets a new base without scaling.
        lastLength = length;
        if (listener != null) {
            listener.onAdjust(event);
        }
        return true;
    }
}
