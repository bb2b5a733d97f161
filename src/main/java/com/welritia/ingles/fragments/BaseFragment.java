/*
 * Subclasses are told through scrolledItem which row their adapter has just bound.
 */
package com.welritia.ingles.fragments;

import android.support.v4.app.Fragment;

/**
 * Level list screens. Their adapters report each bound row position so the screen can highlight
 * the matching route button.
 */
public abstract class BaseFragment extends Fragment {

    public abstract void scrolledItem(int position);
}
