/*
 * Immutable width and height pair, used as the animated value that Evaluator interpolates.
 */
package geometry;

/**
 * A width and a height.
 */
public class Dimensions {

    public final float width;
    public final float height;

    public Dimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Whether the two differ in width or height. */
    public static boolean differ(Dimensions a, Dimensions b) {
        // Uses exact float comparison, so 100 and 100.0001 count as different.
        return a.width != b.width || a.height != b.height;
    }
}
