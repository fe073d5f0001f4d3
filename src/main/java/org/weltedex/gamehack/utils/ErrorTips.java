/*
 * Moves focus to an EditText and shows the given hint as its inline error.
 */
package org.weltedex.gamehack.utils;

import android.widget.EditText;

public class ErrorTips {
	public static void showError(EditText editText, CharSequence hint) {
		editText.requestFocus();
		editText.setError(hint);
	}
}
