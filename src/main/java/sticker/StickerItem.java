/*
 * Declares what a canvas and the touch helpers need from a sticker. The default methods assume the
 * implementer is a View and send replayed drags through onGestureEvent.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker on an editing canvas: it can be moved, scaled, shown with its border or hidden, drawn
 * into an export, and is known by its index across pages.
 */
public interface StickerItem {

    void scaleBy(float sx, float sy);

    void onToggleBorder();

    void onGestureEvent(MotionEvent event);

    void onAdjustTouch(MotionEvent event);

    void drawContent(Canvas canvas);

    void addListener(TouchDispatcher.TouchListener listener);

    void removeListener(TouchDispatcher.TouchListener listener);

    int getIndex();

    void setIndex(int index);

    RectF getFrame();

    boolean show();

    boolean dismiss();

    boolean isShowing();

    /** The sticker's scale, its horizontal one unless it says otherwise. */
    default float getScale() {
        // Valid only for implementers that are Views; the cast fails otherwise.
        return ((View) this).getScaleX();
    }

    /** A drag that starts on this sticker's twin on another page. */
    default void touchDown(MotionEvent event) {
        // Down and move both go through the sticker's own gesture handling, as if it were touched
        // here.
        onGestureEvent(event);
    }

    default void touchMove(MotionEvent event) {
        onGestureEvent(event);
    }

    /** Takes the sticker off its canvas. */
    default void remove() {
        View view = (View) this;
        // Nothing happens when the view has no parent or its parent is not a ViewGroup; leaving an
        // IMGView this way also drops its stored centre through onViewRemoved.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
