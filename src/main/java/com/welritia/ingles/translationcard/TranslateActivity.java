/*
 * Starts the cards screen by placing ThingListFragment in the window's content area. It also
 * offers two static helpers: a cast of any activity to the type the caller expects, and a read of
 * a whole asset as text.
 */
package com.welritia.ingles.translationcard;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Translation cards screen: hosts ThingListFragment below the window's action bar, which carries
 * the fragment's show/hide menu.
 */
public class TranslateActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation: after a restore the fragment manager puts the fragment back
		// itself, so adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, new ThingListFragment()).commit();
		}
	}

	/**
	 * The host activity, typed as the caller needs it.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T of(Activity activity) {
		// The cast is unchecked, so a wrong type fails with ClassCastException where the caller
		// assigns the result, not here.
		return (T) activity;
	}

	/**
	 * Reads an asset as UTF-8 text; returns "" when it cannot be read.
	 */
	public static String loadJSONFromAsset(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			is.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
