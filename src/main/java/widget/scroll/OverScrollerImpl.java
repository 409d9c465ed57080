/*
 * Implements ScrollerCompat by forwarding each call to an OverScroller. ScrollerCompat.create
 * picks this class on API 9 through 13, and ScrollerIcs extends it for later levels.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerImpl extends ScrollerCompat {
  /**
   * This field is protected so that ScrollerIcs can drive the same OverScroller.
   */
  protected final OverScroller scroller;

  private boolean pendingReset;

  public OverScrollerImpl(Context context) {
    pendingReset = false;
    scroller = new OverScroller(context);
  }

  @Override
  public boolean computeScrollOffset() {
    // When pendingReset is set, one extra step is taken and its result discarded before the step
    // that is returned. The flag is cleared, so this happens only once.
    if (pendingReset) {
      this.scroller.computeScrollOffset();
      pendingReset = false;
    }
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
    // The overscroll distances overX and overY are passed through here, whereas ScrollerImpl drops
    // them.
    this.scroller.fling(startX, startY, vX, vY, minX, maxX, minY, maxY, overX, overY);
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
