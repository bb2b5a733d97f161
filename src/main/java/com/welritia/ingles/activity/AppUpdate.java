package com.welritia.ingles.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.util.Utility;

/**
 *
 * This Activity is used to give option to app user to update app via Play store
 *
 */
public class AppUpdate extends BaseActivity {

    //forceUpgrade = 1 dont allow user to use app before update
    //forceUpgrade = 2 update after some time
    private TextView mUpdateNow,mNotNow;
    private TextView mUpdateText;
    private int forceUpgrade;
    private int minVersionCode,targetVersionCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout, fonts and listeners are set up only while a connection is available.
        if (Utility.connectionAvailable(this)) {
            setContentView(R.layout.app_update);
            mUpdateText = (TextView) findViewById(R.id.update_text);
            mUpdateNow = (TextView) findViewById(R.id.update_now);
            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/Asap-BoldItalic.otf");
            mUpdateText.setTypeface(myTypeface);
            mUpdateText.setTextSize(20);
            mUpdateNow.setTypeface(myTypeface);
            mUpdateNow.setTextSize(20);
            mNotNow = (TextView) findViewById(R.id.not_now);
            // The starting intent must carry extras. A missing FORCE_UPGRADE reads as 0, which
            // matches neither mode, so no listener is set.
            forceUpgrade = getIntent().getExtras().getInt("FORCE_UPGRADE");
            // Mode 1 hides "not now", so the store page is the only way on, and this screen stays
            // open underneath it. Both modes open the store page from "update now".
            if (forceUpgrade == 1) {
                mNotNow.setVisibility(View.GONE);
            }
            if (forceUpgrade == 1 || forceUpgrade == 2) {
                mUpdateNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.welritia.ingles"));
                        startActivity(browserIntent);

                    }
                });

            }
            if (forceUpgrade == 2) {
                mNotNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                        // REORDER_TO_FRONT brings an existing HomeActivity forward instead of
                        // stacking a new one, and finish() keeps Back from returning here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        }
    }
}
