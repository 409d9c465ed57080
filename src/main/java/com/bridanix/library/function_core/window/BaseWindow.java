/*
 * Base class for overlay windows. create inflates the layout, fills the shared layout params, and
 * then lets the subclass adjust the params and look up its views. show and dismiss add or remove
 * the root view through WindowManager. create must run before any other method, because root and
 * windowManager stay null until then.
 */
package com.bridanix.library.function_core.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * A float window: its layout is inflated once, shown on top of other apps and taken off again.
 */
public abstract class BaseWindow<T extends BaseWindow<T>> {

    /** Which function the window serves. */
    protected int funcType;
    private View root;
    private WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    protected abstract int getLayoutId();

    protected abstract void initLayoutParams(WindowManager.LayoutParams layoutParams);

    protected abstract void initView(View parent);

    /**
     * Package-private, so windows are built through FloatWindowManager. The type and format are
     * set before initLayoutParams, so a subclass can still change them.
     */
    void create(Context context, int funcType) {
        this.funcType = funcType;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        root = LayoutInflater.from(context).inflate(getLayoutId(), null);
        // Android O and later allow only TYPE_APPLICATION_OVERLAY for windows drawn over other
        // apps; older versions use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        initLayoutParams(layoutParams);
        initView(root);
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    public boolean isShowing() {
        // Either sign counts, so a view that has just been added but is not yet attached still
        // reads as showing.
        return root.isAttachedToWindow() || root.getParent() != null;
    }

    @SuppressWarnings("unchecked")
    public T show() {
        // The check keeps addView from running twice for the same root, which WindowManager
        // rejects.
        if (!isShowing()) {
            windowManager.addView(root, layoutParams);
        }
        return (T) this;
    }

    public void dismiss() {
        if (isShowing()) {
            // Removes the view at once rather than on a later frame.
            windowManager.removeViewImmediate(root);
        }
    }
}
