/*
 * Turns a touch on a separate anchor view into rotation, and for line stickers into length. The
 * constructor installs itself as the anchor's listener. Each event is measured from the
 * container's centre in its parent's coordinates: DOWN records the starting distance and scale,
 * MOVE sets angle and scale, and every event goes on to the listener.
 */
package sticker;

import android.view.MotionEvent;
import android.view.View;

import me.alnerix.imaging.view.IMGStickerLineView;

/**
 * Dragging the anchor turns the container about its centre and stretches it to the anchor.
 */
public class RotateTouchHelper implements View.OnTouchListener {

    public interface RotateListener {
        void onAdjust(MotionEvent event);
    }

    private final View container;
    private final RotateListener listener;
    private float startLength;
    private float startScale;

    public RotateTouchHelper(View container, View anchor, RotateListener listener) {
        this.container = container;
        this.listener = listener;
        anchor.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Centre in parent coordinates; getX and getY include any translation a drag added.
        float cx = container.getX() + container.getWidth() / 2f;
        float cy = container.getY() + container.getHeight() / 2f;
        View parent = (View) container.getParent();
        int[] origin = new int[2];
        if (parent != null) {
            // Taking away the parent's screen origin brings the raw finger position into the same
            // space; with no parent the origin stays 0, 0.
            parent.getLocationOnScreen(origin);
        }
        float dx = event.getRawX() - origin[0] - cx;
        float dy = event.getRawY() - origin[1] - cy;
        float length = (float) Math.hypot(dx, dy);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // At least 1, so the later division is never by zero.
                startLength = Math.max(1, length);
                startScale = container instanceof IMGStickerLineView ? ((IMGStickerLineView) container).getScale() : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                // The angle is absolute: a finger straight below the centre (dx 0, dy 100) gives
                // 90 degrees, whatever the rotation was at DOWN.
                container.setRotation((float) Math.toDegrees(Math.atan2(dy, dx)));
                // Only line stickers stretch: starting 100 px out at scale 1 and reaching 150
                // gives scale 1.5.
                if (container instanceof IMGStickerLineView) {
                    ((IMGStickerLineView) container).setScale(startScale * length / startLength);
                }
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onAdjust(event);
        }
        // Consuming the DOWN keeps the rest of the gesture coming to the anchor.
        return true;
    }
}
