package ui.rom;

/**
 * A callback that receives a boolean and an integer value.
 */
public interface BooleanIntCallback {

    /**
     * Called to deliver the boolean and integer values.
     *
     * @param onoff The boolean value.
     * @param notch The integer value.
     */
    void onNotchResult(boolean onoff, int notch);
}
