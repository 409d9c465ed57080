/*
 * On API 14 and up, computeScrollOffset skips the pendingReset step and queries the OverScroller
 * directly.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class ScrollerIcs extends OverScrollerImpl {

  public ScrollerIcs(Context context) {
    super(context);
  }

  @Override
  public boolean computeScrollOffset() {
    return this.scroller.computeScrollOffset();
  }
}
