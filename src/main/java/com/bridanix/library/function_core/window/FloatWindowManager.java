/*
 * Caches one instance per window class. The first request builds the window by reflection and
 * creates it on the application context; later requests reuse it.
 */
package com.bridanix.library.function_core.window;

import com.miribex.hygx.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one float window of each kind, made on first use.
 */
public class FloatWindowManager {

    private static final FloatWindowManager instance = new FloatWindowManager();
    private final Map<Class<?>, BaseWindow<?>> windows = new HashMap<>();

    public static FloatWindowManager get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public <W extends BaseWindow<W>> W getWindow(Class<W> type, int funcType) {
        W window = (W) windows.get(type);
        if (window == null) {
            try {
                // Needs a no-argument constructor; a window class without one ends in
                // IllegalStateException.
                window = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            window.create(MyApp.getInstance(), funcType);
            windows.put(type, window);
        }
        // Set on every call, so a reused window serves the funcType of its latest request, not its
        // first.
        window.funcType = funcType;
        return window;
    }
}
