/*
 * Backs ScrollerCompat with the plain Scroller, which create uses below API 9.
 */
package widget.scroll;

import android.content.Context;
import android.widget.Scroller;

public class ScrollerImpl extends ScrollerCompat {
  private final Scroller scroller;

  public ScrollerImpl(Context context) {
    scroller = new Scroller(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return this.scroller.computeScrollOffset();
  }

  @Override
  public void fling(int startX,
                    int startY,
                    int vX,
                    int vY,
                    int minX,
                    int maxX,
                    int minY,
                    int maxY,
                    int overX,
                    int overY) {
    // Scroller.fling takes no overscroll arguments, so overX and overY are ignored and the fling
    // stops at the min and max bounds.
    this.scroller.fling(startX, startY, vX, vY, minX, maxX, minY, maxY);
  }

  @Override
  public void forceFinished(boolean finished) {
    this.scroller.forceFinished(finished);
  }

  @Override
  public int getCurrX() {
    return this.scroller.getCurrX();
  }

  @Override
  public int getCurrY() {
    return this.scroller.getCurrY();
  }

  @Override
  public boolean isFinished() {
    return this.scroller.isFinished();
  }
}
