/*
 * Shows the selected module's lessons as a scrolling list of route header rows and level rows of
 * up to three lessons. It also has numbered jump buttons and a floating button that returns to the
 * row of the last played lesson. Each resume, and each broadcast ModuleReceiver gets, starts
 * HomeScreenAsyc. Its background step reads route descriptions from an asset and rebuilds
 * Utility.mRouteList and lastLesson from the database and the level_status preferences. Then
 * onPostExecute installs a new adapter, the route buttons and the listeners, which read
 * levelAdapter, lastLesson and routeCount as that step left them.
 */
package com.welritia.ingles.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritia.ingles.R;
import com.welritia.ingles.activity.ChooseModule;
import com.welritia.ingles.adapter.HomeFragmentAdapter;
import com.welritia.ingles.model.LessonHeader;
import com.welritia.ingles.model.LessonModel;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.Route;
import com.welritia.ingles.model.RouteDescriptionModel;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ModulesFragment extends BaseFragment {

    private static final String TAG = ModulesFragment.class.getName();

    private RecyclerView mTransactionList;

    private FloatingActionButton mFab;
    private String routeJsonData;
    private String jsonData;

    LinearLayoutManager layoutManager;
    /**
     * Highest lesson number whose play step is complete, or 0 when none is; set by each background
     * load and passed to the adapter.
     */
    private int lastLesson;
    /**
     * Number of list rows each route jump button covers: a button's index times this is the row it
     * scrolls to, and the first visible row divided by it picks the highlighted button.
     */
    public static final int ROUTE_LESSON = 9;

    private LessonModel lessonModel;

    ImageView mChooseModule;

    LinearLayout mRouteContainerLinearLayout;

    /**
     * Number of route jump buttons last built by showRouteButton; scrolledItem walks that many
     * children of the button container.
     */
    int routeCount =0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_module, container, false);
        // level_status holds the per-lesson keys of the form LEVEL_n... that getLessonValues reads
        // for every lesson.
        mSharedPref = getActivity().getSharedPreferences("level_status", Context.MODE_PRIVATE);
        // The background load reads through this, as getActivity() is null once the fragment
        // detaches.
        mContext = getActivity().getApplicationContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViewById(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so statuses and scores saved by other screens appear when the user
        // comes back; each call rebuilds the whole list.
        callAsync();
    }

    /**
     * Only finds views and attaches the layout manager; the adapter and listeners wait for the
     * background load.
     */
    private void findViewById(View view) {
        layoutInflater = LayoutInflater.from(getActivity());
        mTransactionList = (RecyclerView) view.findViewById(R.id.transaction_list);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTransactionList.setLayoutManager(layoutManager);
        // Tells the list that its own size does not follow its contents, so adapter changes don't
        // force a re-measure of the RecyclerView itself.
        mTransactionList.setHasFixedSize(true);
        mRouteContainerLinearLayout = (LinearLayout) view.findViewById(R.id.route_container_ll);
        mLoadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
        mMainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mChooseModule = (ImageView) view.findViewById(R.id.select_module);
    }

    private void setUpListener() {
        // The row of the last played lesson's level is the scroll target, the FAB target and the
        // visibility test.
        final int lastLessonRow = levelRow();
        mTransactionList.scrollToPosition(lastLessonRow);
        // Each reload runs this again, so the listener of the previous load goes first.
        mTransactionList.clearOnScrollListeners();
        mTransactionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                setFabVisibility();
            }
        });
        mChooseModule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseModule.class);
                // Started through the activity, so the result with request code 4 reaches the
                // activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 4);
            }
        });
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the level row at the very top; the FAB then hides, since its target is in
                // view.
                layoutManager.scrollToPositionWithOffset(lastLessonRow, 0);
                mFab.setVisibility(View.GONE);
            }
        });
    }

    private void setFabVisibility() {
        // Posted rather than run at once, so the visible range is read on a later turn of the main
        // thread's message queue, after the callback that asked for it has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                int lastLessonRow = levelRow();
                // The FAB shows only when the target row is outside the visible range: with rows
                // 10 to 18 in view and target row 5, 10 > 5 holds and it shows; with target row 12
                // neither test holds and it hides.
                if(first > lastLessonRow || lastLessonRow > last){
                    mFab.setVisibility(View.VISIBLE);
                }else{
                    mFab.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The list row of the level that holds lastLesson: the last level row whose first lesson is
     * not past it, or 0 (the top) when there is none or no list yet.
     */
    private int levelRow() {
        return levelAdapter == null ? 0 : levelAdapter.levelRow(lastLesson);
    }

    private void showRouteButton() {
        // Rounds up so a partial block still gets a button: 20 rows give 20 / 9 = 2 with remainder
        // 2, so three buttons labelled 1, 2 and 3 that scroll to rows 0, 9 and 18.
        int remainder = Utility.mRouteList.size()%ROUTE_LESSON;
        int route_count = Utility.mRouteList.size()/ROUTE_LESSON;
        routeCount = remainder!=0?(route_count+1):(route_count);
        String route="";
        // Cleared first because each reload calls this again.
        mRouteContainerLinearLayout.removeAllViews();
        for (int i = 0; i < routeCount; i++) {
            route = ""+(i+1);
            View v = layoutInflater.inflate(R.layout.layout_button_route, null);
            Button button = (Button) v.findViewById(R.id.route_btn);
            // The zero-based index is the tag; the click handler and scrolledItem's
            // findViewWithTag both find buttons by it.
            button.setTag(i);
            button.setText(route);
            mRouteContainerLinearLayout.addView(v);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int selectedRoute = (int)v.getTag();
                    int start = (selectedRoute*ROUTE_LESSON);
                    layoutManager.scrollToPositionWithOffset(start, 0);
                }
            });
            if(i==0){
                // Scrolls to row 0 during setup; setUpListener runs after this in onPostExecute,
                // and its scroll to the last lesson's row is the later request, so that is where
                // the list lands.
                button.performClick();
            }
        }
    }

    @Override
    public void scrolledItem(int position) {
        // Any exception in the highlighting is printed and swallowed, so a failed highlight never
        // ends the scroll callback.
        try{
            setFabVisibility();
            int findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            // Greys every button first, then blackens the one for the current block, so only that
            // one stands out.
            for (int i = 0; i < routeCount; i++) {
                Button button = (Button) ((LinearLayout)mRouteContainerLinearLayout.getChildAt(i)).getChildAt(0);
                button.getBackground().setColorFilter(getResources().getColor(R.color.txt_grey_light_color), PorterDuff.Mode.SRC_ATOP);
                button.setTextColor(getResources().getColor(R.color.txt_grey_light_color));
            }
            // Example: first visible row 20 gives 20 / 9 = 2, the button tagged 2 and labelled 3.
            int route = findFirstVisibleItemPosition / ROUTE_LESSON;
            // Searches the whole fragment view; the autoboxed Integer equals the Integer tag set
            // in showRouteButton.
            Button button = (Button)getView().findViewWithTag(route);
            button.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            button.setTextColor(getResources().getColor(R.color.black));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Get the JSON String from a JSON File present in Asset Folder
     *
     * @return String
     * @throws IOException
     */
    public static String jsonToStringFromAssetFolder(String fileName, Context context)
            throws IOException {
        AssetManager manager = context.getAssets();
        InputStream file = manager.open(fileName);
        // Sizes the buffer by available() and fills it with one read; the bytes are decoded with
        // the platform's default charset.
        byte[] data = new byte[file.available()];
        file.read(data);
        file.close();
        return new String(data);
    }

    /**
     * Runs on the background thread. For each route of the selected module that has lesson
     * headers, appends a route row of type 0 and then level rows of type 1 to Utility.mRouteList;
     * each level row holds up to three consecutive lessons with their progress from level_status.
     * Also sets lastLesson.
     */
    private void getLessonValues() {
        ArrayList<Integer> numLessons = new ArrayList<Integer>();
        // With no module chosen yet, module 10 is loaded.
        String moduleNo = PreferenceConnector.readString(mContext,"Selected_Module_No","10");
        ArrayList<Route> routeAl =(ArrayList<Route>) Route.select(moduleNo);
        // A new list, so the adapter on screen keeps reading the one it was given until
        // onPostExecute swaps it for one over this list.
        Utility.mRouteList = new ArrayList<>();
        Route item;
        double levelPointsPercent;
        levelNumber=0;
        ArrayList<LessonModel> lessonModelArrayList=null;
        LevelModel levelModel =null;
        for (int i = 0; i < routeAl.size(); i++) {
            String routeNo = routeAl.get(i).getRouteno();
            ArrayList<LessonHeader> lessonHeadersAL = (ArrayList<LessonHeader>) LessonHeader.select(routeNo);
            // A route with no lessons gets no header row, but routeNumber comes from position i,
            // so later routes keep the numbers of their places in the module's route list.
            if(lessonHeadersAL.size()>0){
                item = new Route();
                item.setDescription(routeAl.get(i).getDescription());
                item.setType(0);
                item.setRouteNumber(i+1);
                Utility.mRouteList.add(item);
            }
            for (int k = 0; k < lessonHeadersAL.size(); k++) {
                // Lessons are grouped in threes: 7 headers give levels of three, three and one
                // lesson, started at indices 0, 3 and 6.
                int indexInLevel=k%3;
                if(indexInLevel==0){
                    levelModel = new LevelModel();
                    // Counts across all routes and is reset only at the start of each load, so
                    // levels are numbered through the whole module.
                    levelNumber++;
                    levelModel.levelNumber=levelNumber;
                    levelModel.levelHeader=lessonHeadersAL.get(k).getDescription();
                    // The level's unit number is its first lesson's number; a lesson_no that isn't
                    // an integer throws NumberFormatException here.
                    levelModel.unitNo=Integer.parseInt(lessonHeadersAL.get(k).getLesson_no());
                    levelModel.setType(1);
                    lessonModelArrayList = new ArrayList<LessonModel>();
                }

                    int lessonNumber = Integer.parseInt(lessonHeadersAL.get(k).getLesson_no());

                    lessonModel = new LessonModel();
                    lessonModel.mLessonNumber = lessonNumber;
                    lessonModel.mLearnStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber, false);
                    lessonModel.mListenStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_LISTEN_COMPLETE", false);
                    lessonModel.mLearnStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_LEARN_COMPLETE", false);
                    lessonModel.mPlayStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber + "_PLAY_COMPLETE", false);
                    levelPointsPercent = 0;
                    double score = mSharedPref.getInt("LEVEL_" + lessonNumber + "_HIGH_SCORE", 0);
                    double totalQuestions = mSharedPref.getInt("LEVEL_" + lessonNumber + "_QUESTIONS", 0);
                    String score1 = String.valueOf(score).replace(",", "");
                    String totalQuestions1 = String.valueOf(totalQuestions).replace(",", "");

                    if (totalQuestions != 0) {
                        try {
                            // Score over ten times the question count, as a percentage: score 70
                            // with 10 questions gives 70 / 100 * 100 = 70.0; score 20 with 3
                            // questions gives 66.666..., rounded below to 66.67.
                            levelPointsPercent = (Double.parseDouble(score1) / (Double.parseDouble(totalQuestions1) * 10)) * 100;
                            DecimalFormat precision = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
                            // Rounds to at most two decimals, written with a point whatever the
                            // device's locale. If the parse fails, the catch keeps the unrounded
                            // value.
                            levelPointsPercent = Double.parseDouble(precision.format(levelPointsPercent));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A lesson with no questions recorded, or with a score of zero, shows 0.00.
                    if (levelPointsPercent != 0) {
                        lessonModel.mPercent = String.valueOf(levelPointsPercent);
                    } else {
                        lessonModel.mPercent = "0.00";
                    }
                    lessonModel.mLevelStatus = mSharedPref.getBoolean("LEVEL_" + lessonNumber, false);
                    lessonModelArrayList.add(lessonModel);
                    // Only lessons whose play step is complete count toward lastLesson.
                    if (lessonModel.mPlayStatus) {
                        numLessons.add(lessonNumber);
                    }
                // A level is added once it is full or at the route's last header, so a trailing
                // group of one or two lessons still becomes a row.
                if(lessonModelArrayList.size()==3 || k==lessonHeadersAL.size()-1){
                    levelModel.lessonModelArrayList=lessonModelArrayList;
                    Utility.mRouteList.add(levelModel);
                }
            }
        }
        // The highest played lesson number, not the most recently played one; 0 when none is
        // played.
        lastLesson = numLessons.size() > 0 ? Collections.max(numLessons) : 0;
    }

    private ArrayList<RouteDescriptionModel> getRouteData(String routeJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<RouteDescriptionModel>>() {}.getType();
        // Also stores the list in routeList, which doInBackground assigns again with the same
        // value.
        routeList = gson.fromJson(routeJson , listType);
        return routeList;
    }

    public void callAsync(){
        // Each call starts a new task; nothing here cancels one already running.
        new HomeScreenAsyc().execute();
    }

    private LinearLayout mLoadingLayout;
    private LinearLayout mMainLayout;
    LayoutInflater layoutInflater;

    ArrayList<RouteDescriptionModel> routeList;

    private class HomeScreenAsyc extends AsyncTask<Void,Void,Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the load, hiding the list and FAB behind the loading
            // layout.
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
            // With no rows, the adapter and route buttons from any earlier load stay in place;
            // setUpListener still runs.
            if(Utility.mRouteList.size()>0){
                // Built over this load's Utility.mRouteList and the route descriptions parsed in
                // the background.
                levelAdapter = new HomeFragmentAdapter(getActivity(), ModulesFragment.this,
                        lastLesson, routeList, Utility.mRouteList);
                mTransactionList.setAdapter(levelAdapter);
                showRouteButton();
            }
            setUpListener();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the asset can't be read, routeJsonData keeps the previous load's value, null
                // on the first load.
                routeJsonData = jsonToStringFromAssetFolder("Route_Summary.json", mContext);
            } catch (IOException e) {
                e.printStackTrace();
            }
            getLessonValues();
            routeList = getRouteData(routeJsonData);
            return null;
        }
    }

    /**
     * Adapter of the latest load that had rows; null before that, which levelRow turns into row 0.
     */
    HomeFragmentAdapter levelAdapter;
    private SharedPreferences mSharedPref;
    private Context mContext;
    private int levelNumber = 0;

    ModulesFragment.ModuleReceiver moduleReceiver;

    /**
     * Reloads the list on every broadcast delivered to it.
     */
    class ModuleReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            callAsync();
        }
    }
}
