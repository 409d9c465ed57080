/*
 * Tracks one sticker's showing flag and tells the registered listeners only when the flag really
 * flips. It also reports the sticker's frame in its parent's coordinates.
 */
package sticker;

import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a sticker shows its content and border. remove() hides it; taking a sticker off its
 * canvas is the canvas's job.
 */
public class VisibilityController<T extends View & StickerItem> {

    private final T view;
    /**
     * A listener added twice is told twice; removeListener drops one entry per call.
     */
    private final List<TouchDispatcher.TouchListener> listeners = new ArrayList<>();
    private final RectF frame = new RectF();
    /**
     * Stickers start out showing.
     */
    private boolean showing = true;

    public VisibilityController(T view) {
        this.view = view;
    }

    public void addListener(TouchDispatcher.TouchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TouchDispatcher.TouchListener listener) {
        listeners.remove(listener);
    }

    public RectF getFrame() {
        // Layout bounds shifted by the translation; scale and rotation are not included.
        frame.set(view.getLeft() + view.getTranslationX(), view.getTop() + view.getTranslationY(),
                view.getRight() + view.getTranslationX(), view.getBottom() + view.getTranslationY());
        // The same RectF is reused, so a caller keeping it sees it change on the next call.
        return frame;
    }

    public boolean show() {
        if (showing) {
            // Already showing: returns false, without a redraw or notification.
            return false;
        }
        showing = true;
        view.invalidate();
        for (TouchDispatcher.TouchListener listener : listeners) {
            listener.onShowing(view);
        }
        return true;
    }

    public boolean dismiss() {
        // Already hidden: returns false, without a redraw or notification.
        if (!showing) {
            return false;
        }
        showing = false;
        view.invalidate();
        for (TouchDispatcher.TouchListener listener : listeners) {
            listener.onDismiss(view);
        }
        return true;
    }

    public boolean remove() {
        return dismiss();
    }

    public boolean isShowing() {
        return showing;
    }
}
