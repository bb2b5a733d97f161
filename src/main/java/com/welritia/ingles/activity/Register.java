/*
 * Collects a first name, last name and email and passes them to RegisterAsnyc once all three are
 * non-empty. The activity registers itself in a static hook, so profile JSON delivered through
 * setProfileData fills the name fields. The email is filled from the first entry of the account
 * names, which are fetched again on every resume.
 */
package com.welritia.ingles.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.post.OnGoogleAuthentication;
import com.welritia.ingles.post.RegisterAsnyc;
import com.welritia.ingles.util.Utility;

import org.json.JSONObject;

public class Register extends AppCompatActivity implements OnGoogleAuthentication {
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private TextView mHeaderTitle;
    private ImageView mCreateAccount;
    Toolbar toolbar;
    /**
     * Static hook set to the latest instance so other code can deliver profile data back through
     * setProfileData. Cleared when that instance is destroyed.
     */
    public static OnGoogleAuthentication mOnGoogleAuthentication;
    String[] accountNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mOnGoogleAuthentication = this;
        setUpView();
        setUpListener();
    }

    public void setUpView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mFirstName = (EditText) findViewById(R.id.first_name);
        mLastName = (EditText) findViewById(R.id.last_name);
        mEmail = (EditText) findViewById(R.id.email);
        mHeaderTitle = (TextView) findViewById(R.id.toolbar_title);
        mCreateAccount = (ImageView) findViewById(R.id.create_account);
        mHeaderTitle.setText(getResources().getString(R.string.crea_tu_cuenta));
    }

    public void setUpListener() {
        mCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the fields in order and marks only the first empty one. A value made only
                // of spaces counts as empty, yet the untrimmed text is what gets sent.
                if (mFirstName.getText().toString().trim().length() == 0) {
                    mFirstName.setError("Enter First Name");
                } else if (mLastName.getText().toString().trim().length() == 0) {
                    mLastName.setError("Enter Last Name");
                } else if (mEmail.getText().toString().trim().length() == 0) {
                    mEmail.setError("Enter Email");
                } else {
                    new RegisterAsnyc(Register.this,
                            mEmail.getText().toString(),
                            mFirstName.getText().toString(), mLastName.getText().toString())
                            .execute();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the hook only when it still points at this instance, so a newer Register that has
        // replaced it is left alone.
        if (mOnGoogleAuthentication == this) mOnGoogleAuthentication = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so setData uses the account list from the most recent resume.
        accountNames = Utility.syncGoogleAccount(this);
    }

    /**
     * Fills only the fields whose keys are present, so a missing name leaves that field unchanged.
     * Any exception, such as malformed JSON, is caught and printed, and fields filled before it
     * are kept.
     */
    public void setData(String profileData) {
        try {
            JSONObject profileJson = new JSONObject(profileData);
            if (profileJson.has("given_name")) {
                mFirstName.setText(profileJson.getString("given_name"));
            }
            if (profileJson.has("family_name")) {
                mLastName.setText(profileJson.getString("family_name"));
            }
            if (accountNames != null) {
                mEmail.setText(accountNames[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setProfileData(String profileData) {
        setData(profileData);
    }
}
