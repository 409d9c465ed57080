/*
 * Receives a face check's outcome: captured image bytes or an error message.
 */
package app.liveness;

public interface FaceCheckCallback {
    void onImage(byte[] imageBytes);

    void onError(String message);
}
