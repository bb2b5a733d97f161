/*
 * Lets the user pick one of four tracks, each bound to a fixed pair of integers. Each button
 * writes its pair to preferences under "BaseLavel" and "MaxLevel" and then starts HomeActivity.
 * This screen is not finished, so Back from the home screen comes back here. The Up arrow only
 * closes this screen.
 */
package com.welritia.ingles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.welritia.ingles.R;
import com.welritia.ingles.util.PreferenceConnector;

/**
 * This activity will allow user to choose suitable track (General , FrontDesk ,HouseKeeping ,Restaurant)
 */
public class ChooseTrack extends BaseActivity {
    /**
     * One button per track; they differ only in the numbers they store.
     */
    private Button mGeneral, mFrontDesk, mHouseKeeping, mRestaurant;
    /**
     * Declared but never assigned or used in this class.
     */
    private ImageView mBackBtn;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_track);
        setUpView();
        setUpListener();
    }


    /**
     * Used for setup all view items on layout
     */
    public void setUpView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mGeneral = (Button) findViewById(R.id.general);
        mFrontDesk = (Button) findViewById(R.id.front_desk);
        mHouseKeeping = (Button) findViewById(R.id.house_keeping);
        mRestaurant = (Button) findViewById(R.id.restaurant);

    }

    /**
     * Used for setup Listener to view items in layout
     */
    public void setUpListener(){
        // Finishing returns to whichever screen started ChooseTrack; no preference is written.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseTrack.this.finish();
            }
        });
        mGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key spelling "BaseLavel" must match exactly wherever it is read. In every
                // pair the max is the base plus one, e.g. 5001 and 5002.
                PreferenceConnector.writeInteger(ChooseTrack.this, "BaseLavel", 5001);
                PreferenceConnector.writeInteger(ChooseTrack.this, "MaxLevel", 5002);
                // Both values are written before HomeActivity starts, so they are already stored
                // by the time it is created.
                startActivity(new Intent(ChooseTrack.this, HomeActivity.class));

            }
        });
        mFrontDesk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as General, with 5201 and 5202.
                PreferenceConnector.writeInteger(ChooseTrack.this, "BaseLavel", 5201);
                PreferenceConnector.writeInteger(ChooseTrack.this, "MaxLevel", 5202);
                startActivity(new Intent(ChooseTrack.this, HomeActivity.class));
            }
        });
        mHouseKeeping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with 5401 and 5402.
                PreferenceConnector.writeInteger(ChooseTrack.this, "BaseLavel", 5401);
                PreferenceConnector.writeInteger(ChooseTrack.this, "MaxLevel", 5402);
                startActivity(new Intent(ChooseTrack.this, HomeActivity.class));
            }
        });
        mRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, with 5601 and 5602; a later tap on another track overwrites both
                // keys.
                PreferenceConnector.writeInteger(ChooseTrack.this, "BaseLavel", 5601);
                PreferenceConnector.writeInteger(ChooseTrack.this, "MaxLevel", 5602);
                startActivity(new Intent(ChooseTrack.this, HomeActivity.class));

            }
        });
    }

}
