/*
 * Callback that receives the new RectF whenever a rectangle change is reported.
 */
package listener;

import android.graphics.RectF;

public interface RectListener {
    void onRectChanged(RectF rect);
}
