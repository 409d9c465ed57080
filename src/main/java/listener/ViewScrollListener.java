/*
 * Callback that reports a view with its x and y scroll deltas.
 */
package listener;

import android.view.View;

public interface ViewScrollListener {
    void onViewScroll(View view, float dx, float dy);
}
