package ui.rom;

import com.gyf.immersionbar.OooO0OO_2;

/**
 * A callback that receives an {@link OooO0OO_2} object.
 */
public interface BarConfigCallback {

    /**
     * Called with an {@link OooO0OO_2} object.
     *
     * @param config The {@link OooO0OO_2} object.
     */
    void onConfig(OooO0OO_2 config);
}
