/*
 * Shows the splash screen and then routes the user. On the first two launches it first opens the
 * SplashSlider intro and routes when that returns; on later launches it routes after one second.
 * Meanwhile a Parse query on "AppUpgrade" fetches version codes in the background and sets
 * forceUpgrade. A registered user goes to the home screen, or to the update screen when
 * forceUpgrade is nonzero. Anyone else goes to Register.
 */
package com.welritia.ingles.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welritia.ingles.R;
import com.welritia.ingles.util.PreferenceConnector;

public class Splash extends BaseActivity {

    private boolean hideSplash = true;
    /**
     * Upgrade level: 0 means none, 1 means at or below the minimum version, 2 means up to the
     * target version. It starts at 0 and changes only if the version query has returned.
     */
    private int forceUpgrade;
    private static final String TAG = Splash.class.getName();

    private int minVersionCode;
    private int targetVersionCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceUpgrade = 0;
        setContentView(R.layout.splash);
        checkVersion();
        // The delayed check runs after onCreate has finished, so it sees the hideSplash value
        // decided below and skips routing while the intro is open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hideSplash) decideActivityToShow();
            }
        }, 1000);
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        int count = PreferenceConnector.readInteger(this, "InfoScreen", 0);
        Log.d(TAG, "# count #" + count);
        hideSplash = true;
        // A stored count of 0 or 1 opens the intro and raises the count, so the intro shows on two
        // launches.
        if (count <= 1) {
            hideSplash = false;
            PreferenceConnector.writeInteger(this, "InfoScreen", count + 1);
            Intent intent = new Intent(Splash.this, SplashSlider.class);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes whatever result the intro returns.
        decideActivityToShow();
    }

    private void decideActivityToShow() {
        if (PreferenceConnector.readBoolean(this, "ISFirstTime", false)) {
            if (forceUpgrade == 0) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                startActivity(new Intent(this, AppUpdate.class).putExtra("FORCE_UPGRADE", forceUpgrade));
            }
        } else {
            startActivity(new Intent(this, Register.class));
        }
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        finish();
    }

    private void checkVersion() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppUpgrade");
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (object == null) {
                    Log.d("AppUpgrade", " Query failed.");
                } else {
                    Log.d("AppUgrade", "Retrieved the query.");
                    // Expects both fields to be stored as integers; the casts assume that.
                    minVersionCode = (Integer) object.get("minVersionCode");
                    targetVersionCode = (Integer) object.get("targetVersionCode");
                    checkUpgradeStatus();
                }
            }
        });
    }

    /**
     * Example with minimum 5 and target 8: version 5 or lower gives 1, versions 6 to 8 give 2, and
     * 9 or higher gives 0. A version equal to the minimum falls into the first branch.
     */
    private void checkUpgradeStatus() {
        int currentVersionCode = getPackageVersion();
        if (currentVersionCode <= minVersionCode) {
            forceUpgrade = 1;
        } else if (currentVersionCode >= minVersionCode && currentVersionCode <= targetVersionCode) {
            forceUpgrade = 2;
        } else if (currentVersionCode >= targetVersionCode) {
            forceUpgrade = 0;
        }
    }

    private int getPackageVersion() {
        // Returns -1 when there is no package manager, 100 when the package lookup fails, and the
        // installed versionCode otherwise.
        int version = -1;
        Context context = getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            version = 100;
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
                version = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return version;
    }
}
