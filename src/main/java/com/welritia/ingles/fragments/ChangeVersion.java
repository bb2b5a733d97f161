/*
 * Starts the switch from the saved flag, and on continue saves the switch state before opening
 * ChooseTrack.
 */
package com.welritia.ingles.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.ChooseTrack;
import com.welritia.ingles.util.PreferenceConnector;

/**
 * Shown after the enterprise login: switches the "HT_Version" preference, which the lesson
 * screens read, and goes on to the track choice.
 */
public class ChangeVersion extends Fragment {

    private Switch mVersionSwitch;

    public ChangeVersion() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_version, container, false);
        mVersionSwitch = (Switch) rootView.findViewById(R.id.ht_version_switch);
        // Defaults to off when the preference has never been written.
        mVersionSwitch.setChecked(PreferenceConnector.readBoolean(getActivity(), "HT_Version", false));
        Button continueButton = (Button) rootView.findViewById(R.id.continue_version_btn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the next screen starts, so screens opened from here read the new
                // value.
                PreferenceConnector.writeBoolean(getActivity(), "HT_Version", mVersionSwitch.isChecked());
                startActivity(new Intent(getActivity(), ChooseTrack.class));
            }
        });
        return rootView;
    }
}
