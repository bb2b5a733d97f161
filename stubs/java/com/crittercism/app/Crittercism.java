// Stand-in for the Crittercism crash-reporting agent (a service, not rebuilt): the real agent
// rejects the app's placeholder id and would dial out, so this only logs.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public final class Crittercism {
    private Crittercism() {
    }

    public static void initialize(Context context, String appId) {
        Log.i("Crittercism", "crash reporting not started (stand-in), app id " + appId);
    }
}
