/*
 * Builds the home screen's scrolling level list from two JSON assets combined with progress saved
 * in "level_status" preferences. HomeScreenAsyc reads Lesson_Header.json and Route_Summary.json
 * off the UI thread. getLessonValues turns each entry into a LevelModel of three lessons carrying
 * completion flags and a score percent, stores them in Utility's static collections with route
 * header rows interleaved, and records lastLesson as the highest lesson whose play step is
 * complete. onPostExecute then creates HomeFragmentAdapter, one numbered button per block of
 * ROUTE_LESSON levels, and the scroll and FAB listeners. scrolledItem, the adapter's callback,
 * highlights the button of the route being viewed and updates the FAB.
 */
package com.welritia.ingles.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritia.ingles.R;
import com.welritia.ingles.adapter.HomeFragmentAdapter;
import com.welritia.ingles.model.LessonModel;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.Route;
import com.welritia.ingles.model.RouteDescriptionModel;
import com.welritia.ingles.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements HomeFragmentAdapter.ScrolledItemCallback {

    private RecyclerView mTransactionList;
    HomeFragmentAdapter levelAdapter;
    private SharedPreferences mSharedPref;
    /**
     * Number of route buttons made by showRouteButton; scrolledItem walks that many children of
     * the button container.
     */
    int routeCount = 0;
    ArrayList<RouteDescriptionModel> routeList;
    LinearLayoutManager layoutManager;
    LessonModel lessonModel;
    LinearLayout mRouteContainerLinearLayout;
    /**
     * Levels per route. With its header row a route takes ROUTE_LESSON + 1 list rows, which the
     * route buttons and scrolledItem count by.
     */
    public static final int ROUTE_LESSON = 9;
    LayoutInflater layoutInflater;
    private String jsonData, routeJsonData;
    private LinearLayout mLoadingLayout;
    private LinearLayout mMainLayout;
    private FloatingActionButton mFab;
    /**
     * lastLesson is the highest play-complete lesson number, or 0 when there is none. baseLevel is
     * the lowest unit number kept in the list.
     */
    private int lastLesson, baseLevel;
    // The application context, which the background load reads even after the fragment detaches.
    private Context mContext;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the load starts, because getLessonValues drops units below baseLevel.
        baseLevel = Utility.getBaseLevel(getActivity());
        // Must be assigned before execute, since doInBackground reads it straight away.
        mContext = getActivity().getApplicationContext();
        findViewById(view);
        new HomeScreenAsyc().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds rows from the models already built. getLessonValues is not rerun here, so the
        // models keep the progress read at load time.
        if (levelAdapter != null) {
            levelAdapter.notifyDataSetChanged();
        }
    }

    private void findViewById(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        mTransactionList = (RecyclerView) view.findViewById(R.id.transaction_list);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTransactionList.setLayoutManager(layoutManager);
        mTransactionList.setHasFixedSize(true);
        mRouteContainerLinearLayout = (LinearLayout) view.findViewById(R.id.route_container_ll);
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        mMainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
    }

    private void setUpListener() {
        // Computed once at setup and shared by the initial scroll and the FAB click.
        final int lastLessonRow = levelAdapter.levelRow(lastLesson);
        mTransactionList.scrollToPosition(lastLessonRow);
        mTransactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The FAB's visibility is rechecked on every change of scroll state.
                setFabVisibility();
            }
        });


        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An offset of 0 pins the row to the top of the list, whereas scrollToPosition
                // only brings it into view.
                layoutManager.scrollToPositionWithOffset(lastLessonRow, 0);
                mFab.setVisibility(View.GONE);
            }
        });
    }

    private void setFabVisibility() {
        // Posting defers the check to a later message on this thread's looper instead of running
        // it inside the scroll callback.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int lastLessonRow = levelAdapter.levelRow(lastLesson);

                // For example, with rows 4 to 9 visible, a last-lesson row of 7 hides the FAB and
                // a row of 12 shows it.
                if (first <= lastLessonRow && lastLessonRow <= last) {
                    mFab.setVisibility(View.GONE);
                } else {
                    mFab.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * method for dynamic button creation according to lesson
     */
    private void showRouteButton() {
        LinkedHashMap<Integer, LevelModel> mLavelHashMap = Utility.mLavelHashMap;
        // Ceiling division of the level count by ROUTE_LESSON: 20 levels give 20 / 9 = 2 with
        // remainder 2, so 3 buttons. The map holds only in-range units keyed by unit number, so
        // duplicate unit numbers count once.
        int remainder = mLavelHashMap.size() % ROUTE_LESSON;
        int route_count = mLavelHashMap.size() / ROUTE_LESSON;
        if (remainder != 0) {
            route_count++;
        }
        routeCount = route_count;
        // Clears earlier buttons so a reload does not add a second set.
        mRouteContainerLinearLayout.removeAllViews();
        for (int i = 0; i < route_count; i++) {
            String route = "" + (i + 1);
            View v = layoutInflater.inflate(R.layout.layout_button_route, null);
            Button button = (Button) v.findViewById(R.id.route_btn);
            // The index tag is read back by the click handler and looked up by scrolledItem
            // through findViewWithTag.
            button.setTag(i);
            button.setText(route);
            mRouteContainerLinearLayout.addView(v);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedRoute = (int) v.getTag();
                    // Each route spans ROUTE_LESSON + 1 rows, so button index 2 scrolls to row 20.
                    int start = selectedRoute * (HomeFragment.ROUTE_LESSON + 1);
                    layoutManager.scrollToPositionWithOffset(start, 0);
                }
            });
            if (i == 0) {
                // Clicking the first button scrolls to row 0, but setUpListener runs after this in
                // onPostExecute and scrolls on to the last lesson's row.
                button.performClick();
            }

        }
    }

    /**
     * The position argument is ignored; the highlighted route comes from the first visible row.
     */
    @Override
    public void scrolledItem(int position) {
        setFabVisibility();
        int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < routeCount; i++) {
            LinearLayout layout = (LinearLayout) mRouteContainerLinearLayout.getChildAt(i);
            // Each child is the root of an inflated layout_button_route, and its first child is
            // the route button.
            Button b = (Button) layout.getChildAt(0);

            // Every button is first reset to the light grey tint, so only the current route ends
            // up black.
            b.getBackground().setColorFilter(getResources().getColor(R.color.txt_grey_light_color), PorterDuff.Mode.SRC_ATOP);
            b.setTextColor(getResources().getColor(R.color.txt_grey_light_color));
        }

        // For example, a first visible row of 23 gives 23 / 10 = 2, which selects the button
        // tagged 2, labelled "3".
        int route = findFirstVisibleItemPosition / (ROUTE_LESSON + 1);
        final Button button = (Button) mRouteContainerLinearLayout.findViewWithTag(route);
        // findViewWithTag returns null when the row maps past the last button, and then nothing is
        // highlighted.
        if (button != null) {
            button.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            button.setTextColor(getResources().getColor(R.color.black));
        }
    }

    //function to get json data from assets folder
    public static String jsonToStringFromAssetFolder(String fileName, Context context) throws IOException {
        // Opens the asset, reads it into a buffer sized by available(), and decodes it with the
        // platform's default charset. A missing asset throws IOException to the caller.
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(fileName);
        byte[] data = new byte[file.available()];
        file.read(data);
        file.close();
        return new String(data);
    }

    /**
     * Reading json in asynctask and setting into object
     */
    private class HomeScreenAsyc extends AsyncTask<Void, Void, Void> {
        /**
         * The FAB and the list stay hidden until the load finishes and setUpListener can work out
         * the FAB's state.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mFab.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fragment that left its activity meanwhile has nothing to show the list in.
            if (getActivity() == null) {
                return;
            }
            mLoadingLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            // Uses lastLesson, routeList and Utility.mRouteList, all produced by doInBackground.
            levelAdapter = new HomeFragmentAdapter(getActivity(), HomeFragment.this, lastLesson, routeList, Utility.mRouteList);
            mTransactionList.setAdapter(levelAdapter);
            // Order matters here: showRouteButton needs the map filled by the load, and
            // setUpListener needs levelAdapter to exist.
            showRouteButton();
            setUpListener();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Reads through mContext, not getActivity(), which is null once the fragment detaches.
            mSharedPref = mContext.getSharedPreferences("level_status", Context.MODE_PRIVATE);
            try {
                // If a read throws, the catch leaves that field unchanged (null on a first load),
                // and getLessonValues builds nothing from a null string.
                jsonData = HomeFragment.jsonToStringFromAssetFolder("Lesson_Header.json", mContext);
                routeJsonData = HomeFragment.jsonToStringFromAssetFolder("Route_Summary.json", mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            getLessonValues(jsonData);
            routeList = getRouteData(routeJsonData);

            return null;
        }
    }

    /**
     * method for reading level json and setting them into a model
     */
    private void getLessonValues(String jsonVal) {
        // The static collections are replaced below, so every load starts empty and anything
        // reading them must run after this.
        mSharedPref = mContext.getSharedPreferences("level_status", Context.MODE_PRIVATE);
        ArrayList<Integer> numLessons = new ArrayList<>();
        Utility.mLessonDescAl = new ArrayList<>();
        Utility.mLavelHashMap = new LinkedHashMap<>();
        Utility.mRouteList = new ArrayList<>();
        if (Utility.mRouteList != null) {
            Utility.mRouteList.clear();
        }

        if (jsonVal != null) {
            try {
                JSONObject mObject = new JSONObject(jsonVal);
                JSONArray mJarray = mObject.getJSONArray("results");
                // Entry i belongs to route i / ROUTE_LESSON + 1. For example, i = 9 gives route 2
                // with remainder 0, so a header row for route 2 is added before level 10.
                for (int i = 0; i < mJarray.length(); i++) {
                    /*creating object for adding routes*/
                    int route = (i / ROUTE_LESSON) + 1;
                    int remainder = i % ROUTE_LESSON;
                    /*creating object for adding lessons*/
                    String mDescription = null;
                    JSONObject mlessonObject = mJarray.getJSONObject(i);
                    if (!mlessonObject.isNull("lessonHeader")) {
                        mDescription = mlessonObject.getString("lessonHeader");
                    }
                    int mUnitNumber = mlessonObject.getInt("unitNo");

                    if (remainder == 0) {
                        Route item = new Route();
                        item.setDescription("Route " + route);
                        item.setRouteNumber(route);
                        item.setType(0);
                        // The header row is kept only if the route's first entry is within the
                        // unit range, so a route whose first unit is out of range gets no header
                        // even when later units are in range.
                        if (mUnitNumber >= baseLevel && mUnitNumber <= Utility.getMaxLevels(mContext)) {
                            Utility.mRouteList.add(item);
                        }

                    }

                    LevelModel levelModel = new LevelModel();
                    /*setting routes object*/
                    levelModel.levelNumber = i + 1;
                    levelModel.levelHeader = mDescription;
                    levelModel.unitNo = mUnitNumber;
                    levelModel.setType(1);

                    ArrayList<LessonModel> lessonModelArrayList = new ArrayList<>();
                    for (int j = 0; j < 3; j++) {
                        // Three lessons per unit: unit 4 gives lessons 10, 11 and 12.
                        int lessonNumber = (mUnitNumber - 1) * 3 + 1 + j;
                        lessonModel = new LessonModel();
                        lessonModel.mLessonNumber = lessonNumber;
                        lessonModel.mLearnStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber, false);
                        lessonModel.mListenStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_LISTEN_COMPLETE", false);
                        lessonModel.mLearnStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_LEARN_COMPLETE", false);
                        lessonModel.mPlayStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_PLAY_COMPLETE", false);

                        double levelPointsPercent = 0.0;
                        double score = mSharedPref.getInt("LEVEL_" + lessonNumber + "_HIGH_SCORE", 0);
                        double totalQuestions = mSharedPref.getInt("LEVEL_" + lessonNumber + "_QUESTIONS", 0);

                        String score1 = String.valueOf(score).replace(",", "");
                        String totalQuestions1 = String.valueOf(totalQuestions).replace(",", "");

                        if (totalQuestions != 0.0) {
                            try {
                                // Ten points per question: 45 points over 6 questions gives 45 /
                                // 60 × 100 = 75.0. The value is then rounded to at most two
                                // decimals, written with a point whatever the device's locale.
                                levelPointsPercent = (Double.parseDouble(score1) / (Double.parseDouble(totalQuestions1) * 10)) * 100;
                                levelPointsPercent = Double.parseDouble(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(levelPointsPercent));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A zero result is stored as "0.00", while other results use Double's text
                        // form, such as "75.0".
                        if (levelPointsPercent != 0.0) {
                            lessonModel.mPercent = String.valueOf(levelPointsPercent);
                        } else {
                            lessonModel.mPercent = "0.00";
                        }

                        lessonModel.mLevelStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber, false);
                        lessonModelArrayList.add(lessonModel);
                        // Collected for every unit, including units outside the range filter
                        // below.
                        if (lessonModel.mPlayStatus) {
                            numLessons.add(lessonNumber);
                        }

                    }

                    levelModel.lessonModelArrayList = lessonModelArrayList;
                    if (mUnitNumber >= baseLevel && mUnitNumber <= Utility.getMaxLevels(mContext)) {
                        Utility.mLessonDescAl.add(mDescription);
                        Utility.mLavelHashMap.put(mUnitNumber, levelModel);
                        Utility.mRouteList.add(levelModel);
                    }
                }
                if(numLessons.size()>0){
                 // For example, play-complete lessons 2, 5 and 7 give lastLesson = 7.
                 lastLesson = Collections.max(numLessons);
                }else{
                    lastLesson=0;
                }

            } catch (JSONException e) {
                // A malformed entry ends the loop: entries already processed stay in the Utility
                // collections, and lastLesson keeps its previous value.
                e.printStackTrace();
            }


        }
    }


    /**
     * method for reading json and setting into model
     */
    private ArrayList<RouteDescriptionModel> getRouteData(String routeJson) {
        // Gson parses the JSON array into a list of RouteDescriptionModel. The result is both
        // assigned to routeList and returned, and doInBackground assigns it again.
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the full generic list type, so Gson knows
        // which element class to build.
        Type listType = new TypeToken<ArrayList<RouteDescriptionModel>>() {
        }.getType();
        routeList = gson.fromJson(routeJson, listType);
        return routeList;
    }
}
