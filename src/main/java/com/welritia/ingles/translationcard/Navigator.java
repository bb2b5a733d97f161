/*
 * Builds the message text and shows a single-button AlertDialog over the given activity.
 */
package com.welritia.ingles.translationcard;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.welritia.ingles.model.TranslateModel;

/**
 * Opens a translation card: a dialog with its English line as title, then its Spanish line and
 * example of use.
 */
public class Navigator {

	public static void launchDetail(TranslateActivity activity, View view, TranslateModel item,
			RecyclerView recyclerView) {
		String message = item.getSpanish_line();
		// The example is added after a blank line, and only when it is present and not empty.
		if (!TextUtils.isEmpty(item.getExample_use())) {
			message = message + "\n\n" + item.getExample_use();
		}
		new AlertDialog.Builder(activity)
				.setTitle(item.getEnglish_line())
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
