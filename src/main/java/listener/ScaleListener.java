/*
 * Callback that receives a scale value together with the vX and vY floats.
 */
package listener;

public interface ScaleListener {
    void onScale(float scale, float vX, float vY);
}
