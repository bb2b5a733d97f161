/*
 * Lists every Module row from Module.selectAll in a vertical RecyclerView through ModuleAdapter.
 * Tapping a row tells the adapter which position was chosen, sends a local "TAG_REFRESH" broadcast
 * so other screens in the app can react, and closes this screen. The Up arrow closes it without
 * changing anything.
 */
package com.welritia.ingles.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.adapter.ModuleAdapter;
import com.welritia.ingles.callback.RecyclerItemClickListener;
import com.welritia.ingles.model.Module;

import java.util.ArrayList;

/**
 * This screen will allow User to select suitable Module
 */
public class ChooseModule extends BaseActivity {
    private RecyclerView mModuleRecyclerView;
    private TextView mTitle;
    private Toolbar mToolbar;
    //adapter is used to show modules
    private ModuleAdapter mAdapter;
    private ImageView mWhatsapp;
    private static final String TAG = ChooseModule.class.getName();
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_module);
        setUpView();
        setUpListener();
    }


    /**
     * setup all view
     */
    public void setUpView(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mTitle.setText("Select Module");
        mWhatsapp = (ImageView) findViewById(R.id.whatsapp_button);
        // INVISIBLE, unlike GONE, keeps the button's space in the toolbar layout, so the title
        // does not shift.
        mWhatsapp.setVisibility(View.INVISIBLE);
        mModuleRecyclerView = (RecyclerView) findViewById(R.id.module_list);
        // Tells the RecyclerView that changes to its items never change its own size.
        mModuleRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mModuleRecyclerView.setLayoutManager(mLayoutManager);

        ArrayList<Module> moduleAl = (ArrayList<Module>) Module.selectAll();
        // The size and each description are written to the debug log only; they do not affect what
        // is shown.
        Log.d(TAG,"# moduleAl size # : "+moduleAl.size());
        for(Module module: moduleAl){
            Log.d(TAG,"# Module Description # : "+module.getDescription());
        }
        mAdapter = new ModuleAdapter(moduleAl,this);
        mModuleRecyclerView.setAdapter(mAdapter);
    }


    /**
     *
     * This function is used for setup all listener to view items
     */
    public void setUpListener(){
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseModule.this.finish();
            }
        });

        // RecyclerItemClickListener turns a tap into the tapped adapter position.
        mModuleRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The steps run in order: record the selection, broadcast, then finish. Any
                    // exception is only printed, and because finish sits inside the try, the
                    // screen then stays open.
                    mAdapter.setSelected(position);
                    // LocalBroadcastManager delivers only to receivers registered inside this
                    // app's process.
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ChooseModule.this);
                    Intent i = new Intent("TAG_REFRESH");
                    lbm.sendBroadcast(i);
                    ChooseModule.this.finish();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }));
    }
}
