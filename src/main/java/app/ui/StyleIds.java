/*
 * Re-exports the dialog style id from the generated R class.
 */
package app.ui;

import com.miribex.hygx.R;

/**
 * Style ids used by the dialogs in this package.
 */
public class StyleIds {
    public static final int MyDialogStyle = R.style.MyDialogStyle;
}
