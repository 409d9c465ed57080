package ui.rom;

import com.gyf.immersionbar.BarProperties;

/**
 * A callback that receives a {@link BarProperties} object.
 */
public interface BarConfigCallback {

    /**
     * Called with a {@link BarProperties} object.
     *
     * @param config The {@link BarProperties} object.
     */
    void onConfig(BarProperties config);
}
