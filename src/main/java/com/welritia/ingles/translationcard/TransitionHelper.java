package com.welritia.ingles.translationcard;

import android.support.v4.app.Fragment;

/**
 * Base types of the translation card screens.
 */
public class TransitionHelper {

	/**
	 * Fragment base of the card screens hosted by TranslateActivity.
	 */
	public static class BaseFragment extends Fragment {
	}
}
