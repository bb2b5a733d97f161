/*
 * Lists the lessons of the currently selected module, each labelled "Level N.M", using data loaded
 * on a background thread. onViewCreated binds the views and starts getLessonAsync. Its
 * onPreExecute shows the loading layout and reads the module number and name from preferences.
 * doInBackground rebuilds the shared lessonArrayList from Route and LessonHeader queries, and
 * onPostExecute swaps the layouts back, hands a non-empty list to a DeleteFileAdapter and wires
 * the module picker button. Each "TAG_REFRESH" local broadcast runs the same load again through
 * ModuleReceiver.
 */
package com.welritia.ingles.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.ChooseModule;
import com.welritia.ingles.adapter.DeleteFileAdapter;
import com.welritia.ingles.model.LessonHeader;
import com.welritia.ingles.model.LessonModel;
import com.welritia.ingles.model.Route;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.view.DividerItemDecoration;

import java.util.ArrayList;

public class DeleteModuleFiles extends Fragment {

    /**
     * Scratch reference reassigned for every lesson in getLessonValues; the built lessons live in
     * lessonArrayList.
     */
    private LessonModel lessonModel;
    private LinearLayoutManager layoutManager;
    private RecyclerView mLessonList;
    private LinearLayout mLoadingLayout;
    private LinearLayout mMainLayout;
    private ImageView mChooseModule;
    private TextView mModuleName;
    /**
     * Label counters: getLessonValues resets levelNumber at the start of each load and resets
     * lesson whenever a new level begins.
     */
    private int levelNumber = 0, lesson = 0;
    /**
     * Filled on the background thread and read in onPostExecute. Each load clears it first, so
     * reloads do not append duplicates. The adapter receives this same list object.
     */
    private ArrayList<LessonModel> lessonArrayList = new ArrayList<>();

    public DeleteModuleFiles() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_delete_module_files, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before callAsync, because onPreExecute already touches mLoadingLayout,
        // mMainLayout and mModuleName.
        findViewById(view);
        callAsync();
    }

    private void findViewById(View view) {
        mLessonList = (RecyclerView) view.findViewById(R.id.lesson_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLessonList.setLayoutManager(layoutManager);
        mLessonList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mLessonList.setHasFixedSize(true);
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        mMainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        mChooseModule = (ImageView) view.findViewById(R.id.select_module);
        mModuleName = (TextView) view.findViewById(R.id.module_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume registers the one receiver for "TAG_REFRESH", and each broadcast reruns
        // the lesson load. It stays registered while paused, since ChooseModule sends the
        // broadcast from in front of this screen, and goes at destroy.
        if (moduleReceiver == null) {
            moduleReceiver = new ModuleReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(moduleReceiver, new IntentFilter("TAG_REFRESH"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // moduleReceiver is only set from the first onResume, so a fragment destroyed before it
        // was ever resumed skips unregistering.
        if (moduleReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(moduleReceiver);
        }
    }

    /**
     * Called after every load; each call replaces the earlier click listener, so the button keeps
     * a single handler.
     */
    private void setUpListener() {
        mChooseModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChooseModule.class);
                // Started through the activity, so the result for request code 4 is delivered to
                // the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 4);
            }
        });
    }

    public void callAsync() {
        new getLessonAsync().execute();
    }

    private class getLessonAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Read on the UI thread in onPreExecute and used by doInBackground. It stays null when the
         * fragment has no activity, and getLessonValues then builds nothing.
         */
        String moduleNo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
            if (getActivity() != null) {
                // "10" is the module number used when none has been stored yet.
                moduleNo = PreferenceConnector.readString(getActivity(), "Selected_Module_No", "10");
                String moduleName=PreferenceConnector.readString(getActivity(), "ModuleName", "English for Interviews");
                mModuleName.setText(moduleName);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            getLessonValues(moduleNo);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mLoadingLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                // With an empty list no adapter is set, so the RecyclerView keeps whatever adapter
                // an earlier load gave it.
                if (lessonArrayList.size() > 0) {
                    DeleteFileAdapter deleteFileAdapter = new DeleteFileAdapter(lessonArrayList, getActivity());
                    mLessonList.setAdapter(deleteFileAdapter);
                }
                // The picker listener is attached only once a load has finished with the fragment
                // still attached.
                setUpListener();
            }
        }
    }

    /**
     * Levels restart with each route's header list. For example, a route with 5 headers gives
     * Level 1.1, 1.2, 1.3, 2.1, 2.2, and the next route's first header starts Level 3.1, because k
     * restarts at 0 while levelNumber carries on.
     */
    private void getLessonValues(String moduleNo) {
        if (moduleNo != null) {
            ArrayList<Route> routeAl = (ArrayList<Route>) Route.select(moduleNo);
            lessonArrayList.clear();
            // lesson needs no reset here, since k == 0 always starts a new level and zeroes it.
            levelNumber = 0;
            for (int i = 0; i < routeAl.size(); i++) {
                //get the lesson headers of the route
                String routeNo = routeAl.get(i).getRouteno();
                ArrayList<LessonHeader> lessonHeadersAL = (ArrayList<LessonHeader>) LessonHeader.select(routeNo);
                for (int k = 0; k < lessonHeadersAL.size(); k++) {
                    int indexInLevel = k % 3;
                    if (indexInLevel == 0) {
                        levelNumber++;
                        lesson = 0;
                    }
                    // A non-numeric lesson number throws NumberFormatException, which nothing in
                    // this load catches.
                    int lessonNumber = Integer.parseInt(lessonHeadersAL.get(k).getLesson_no());
                    lessonModel = new LessonModel();
                    lessonModel.mLessonNumber = lessonNumber;
                    lesson++;
                    // lesson is incremented before use, so labels within a level run 1 to 3.
                    lessonModel.mLessonText = "Level " + levelNumber + "." + lesson;
                    Log.d("Lesson", ":::::::::::::::::::" + lessonModel.mLessonText);
                    lessonArrayList.add(lessonModel);
                }
            }
        }
    }

    /**
     * BroadcastReceiver for Refreshing screen when click on the Module
     */
    ModuleReceiver moduleReceiver;

    /**
     * Reruns the whole load, preferences read included, on every broadcast that matches its
     * filter.
     */
    class ModuleReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            callAsync();
        }
    }

    /**
     * Reruns the lesson load on receipt, in the same way as ModuleReceiver.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            callAsync();

        }
    }
}
