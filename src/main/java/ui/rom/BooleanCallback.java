package ui.rom;

/**
 * A callback that receives a boolean value.
 */
public interface BooleanCallback {

    /**
     * Called with the new boolean state.
     *
     * @param isEnabled The new boolean state.
     */
    void onChanged(boolean isEnabled);
}
