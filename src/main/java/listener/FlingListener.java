/*
 * Callback that gets two motion events plus x and y fling velocities.
 */
package listener;

import android.view.MotionEvent;

public interface FlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
