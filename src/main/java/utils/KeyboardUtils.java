/*
 * Shows and hides the soft keyboard for a text field: hiding is passed to AppUtil, while showing
 * first gives the field focus and then asks the input method service to show the keyboard for it.
 */
package utils;

import app.permissionui.AppUtil;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    public static void hideKeyboard(Activity activity, EditText editText) {
        AppUtil.hideKeyboard(activity, editText);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
