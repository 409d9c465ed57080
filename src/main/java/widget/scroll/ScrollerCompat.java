/*
 * Wraps a fling scroller across Android versions. The create method picks the implementation by
 * SDK level, and callers then fling, advance with computeScrollOffset and read getCurrX and
 * getCurrY.
 */
package widget.scroll;

import android.content.Context;
import android.os.Build;

public abstract class ScrollerCompat {
  public static ScrollerCompat create(Context context) {
    int sdk = Build.VERSION.SDK_INT;

    // For example, SDK 8 gets ScrollerImpl, SDK 10 gets OverScrollerImpl, and SDK 14 or higher
    // gets ScrollerIcs.
    if (sdk < Build.VERSION_CODES.GINGERBREAD) {
      return new ScrollerImpl(context);
    }
    if (sdk < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return new OverScrollerImpl(context);
    }
    return new ScrollerIcs(context);
  }

  public abstract boolean computeScrollOffset();

  public abstract void fling(int startX,
                             int startY,
                             int vX,
                             int vY,
                             int minX,
                             int maxX,
                             int minY,
                             int maxY,
                             int overX,
                             int overY);

  public abstract void forceFinished(boolean finished);

  public abstract int getCurrX();

  public abstract int getCurrY();

  public abstract boolean isFinished();
}
