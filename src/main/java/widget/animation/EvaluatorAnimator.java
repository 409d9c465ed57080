/*
 * Animates a ValueAnimator between two Dimensions values with an ease-in-out interpolator and
 * attaches one reused Evaluator whenever object values are set.
 */
package widget.animation;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import geometry.Dimensions;
import geometry.Evaluator;

public class EvaluatorAnimator extends ValueAnimator {
  private Evaluator evaluator;
  private boolean lastResult = false;

  public EvaluatorAnimator() {
    setInterpolator(new AccelerateDecelerateInterpolator());
  }

  public boolean getLastResult() {
    return this.lastResult;
  }

  public void setRange(Dimensions from, Dimensions last) {
    this.setObjectValues(from, last);
    // This runs after the values are stored, so getLastResult reports Dimensions.differ for the
    // most recent range.
    this.lastResult = Dimensions.differ(from, last);
  }

  @Override
  public void setObjectValues(Object... values) {
    super.setObjectValues(values);
    // The evaluator is created once and kept, so each later range change reuses the same instance.
    if (this.evaluator == null) {
      this.evaluator = new Evaluator();
    }
    this.setEvaluator(this.evaluator);
  }
}
