/*
 * Text watcher that caps an EditText at maxLen characters by cutting the text back after each
 * change and putting the caret back where it can.
 */
package app.permissionui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class MaxLengthWatcher implements TextWatcher {
	private int maxLen = 0;
	private EditText editText = null;

	public MaxLengthWatcher(int maxLen, EditText editText) {
		this.maxLen = maxLen;
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field itself rather than s. The setText below fires this method again, but the
		// text is then at most maxLen long, so the branch is skipped and the calls do not loop.
		Editable editable = editText.getText();
		int len = editable.length();
		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			// 新字符串
			String str = editable.toString();
			str = str.substring(0, maxLen);
			editText.setText(str);

			editable = editText.getText();

			int newLen = editable.length();
			// Clamps the saved caret to the shorter text. Example: with maxLen 5, "abcdefg" with
			// the caret at 7 becomes "abcde" with the caret at 5.
			if (selEndIndex > newLen) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
