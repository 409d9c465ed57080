/*
 * Re-exports the loading dialog's layout id from the generated R class.
 */
package app.ui;

import com.miribex.hygx.R;

/**
 * Layout ids used by the dialogs in this package.
 */
public class LayoutIds {
    public static final int dialog_loading = R.layout.dialog_loading;
}
