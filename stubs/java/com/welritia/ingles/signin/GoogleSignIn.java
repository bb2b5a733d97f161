// Stand-in for the Google sign-in profile service (not rebuilt). It knows no names: the profile it
// hands to Register's hook holds only the account e-mail.
package com.welritia.ingles.signin;

import android.os.Handler;
import android.os.Looper;

import com.welritia.ingles.post.OnGoogleAuthentication;

import org.json.JSONObject;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /** Delivers the account's profile JSON to the hook on the main looper, after the caller returns. */
    public static void requestProfile(String accountEmail, final OnGoogleAuthentication hook) {
        final String profile = "{\"email\":" + JSONObject.quote(accountEmail) + "}";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                hook.setProfileData(profile);
            }
        });
    }
}
