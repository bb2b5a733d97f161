/*
 * A fragment that checks a typed enterprise code and, on a match, unlocks enterprise mode and
 * swaps itself for the version chooser. onCreateView inflates the layout, binds the views, then
 * attaches the button listener; the listener needs the bound views, so that order matters. A wrong
 * code only shows a toast and leaves the fragment in place.
 */
package com.welritia.ingles.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welritia.ingles.R;
import com.welritia.ingles.fragments.ChangeVersion;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

/**
 * Enterprise login
 *
 */
public class ActivityLogin extends Fragment {

    private EditText mEnterPriseCode;
    private Button mContinue;
    View rootView;

    public ActivityLogin() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept as a field because setUpView looks its children up through it.
        rootView = inflater.inflate(R.layout.activity_login, container, false);
        setUpView();
        setUpListener();
        return rootView;
    }

    /**
     * set Up Views
     */
    public void setUpView(){
        mEnterPriseCode = (EditText) rootView.findViewById(R.id.enterprise_code);
        mContinue = (Button) rootView.findViewById(R.id.continue_btn);
    }

    /**
     * set listener to view items
     */
    public void setUpListener(){
        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so "abc" would match a code of "ABC".
                if(mEnterPriseCode.getText().toString().equalsIgnoreCase(Utility.ENTERPRISE_CODE)){
                    // The text is saved exactly as typed, with the user's casing.
                    Utility.saveEnterpriseCode(getActivity(),mEnterPriseCode.getText().toString());
                    // The "ENTERPRISE_LOGIN" flag is set only after a successful match.
                    PreferenceConnector.writeBoolean(getActivity(), "ENTERPRISE_LOGIN",true);
                    Fragment fragment = new ChangeVersion();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces whatever is in the R.id.frame container. The transaction is not
                    // added to the back stack, so Back does not return to this login form.
                    fragmentTransaction.replace(R.id.frame, fragment, "Change Version");
                    fragmentTransaction.commit();
                }
                else{
                    Toast.makeText(getActivity(),"Invalid Enterprise Code",Toast.LENGTH_LONG).show();
                }
            }
        });
    }



}
