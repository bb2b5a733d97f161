/*
 * Inflates a fixed layout and holds no logic or state.
 */
package com.welritia.ingles.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welritia.ingles.R;

/**
 * The drawer's "Conversation" screen.
 */
public class Conversation extends Fragment {

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment.
     */
    public Conversation() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }
}
