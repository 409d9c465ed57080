package listener;

/**
 * Package-private callbacks for pan offsets, scaling, and rotation with its pivot values.
 */
interface TransformListener {
    void onPan(float moveX, float moveY);
    void onScale(float scale, float vX, float vY);
    void onRotate(float degree, float px, float py, float curDegree);
}
