/*
 * Interpolates width and height linearly and independently: from 100×50 to 200×150 at fraction 0.5
 * it gives 150×100.
 */
package geometry;

import android.animation.TypeEvaluator;

/**
 * Dimensions between two others, by the animation's fraction.
 */
public class Evaluator implements TypeEvaluator<Dimensions> {

    @Override
    public Dimensions evaluate(float fraction, Dimensions start, Dimensions end) {
        return new Dimensions(start.width + (end.width - start.width) * fraction,
                start.height + (end.height - start.height) * fraction);
    }
}
