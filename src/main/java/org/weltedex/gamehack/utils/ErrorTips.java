package org.weltedex.gamehack.utils;

import android.widget.EditText;

public class ErrorTips {
	public static void showError(EditText viewName, CharSequence hint) {
		viewName.requestFocus();
		viewName.setError(hint);
	}
}
