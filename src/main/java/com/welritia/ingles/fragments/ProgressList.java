/*
 * Lists progress for lessons 1 to 81, each labelled as a level and sub-level with its high score,
 * how long ago it was played and an icon that opens its summary. onCreateView reads level_status,
 * starts LevelSummaryAsyn to load Lesson_Summary.json into lesson_summary, and builds the list.
 * onResume builds the list again and selects the last lesson. The summary icons read
 * lesson_summary only when clicked, so they do nothing until that load has finished.
 */
package com.welritia.ingles.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.LessonSummary;
import com.welritia.ingles.model.ProgressData;
import com.welritia.ingles.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressList extends Fragment {

    private SharedPreferences mSharedPref;
    private ProgressData mProgressdData;
    private ArrayList<ProgressData> mProgressDataAl;

    private TextView mLevelNoTv;
    private TextView mScoreTv;
    private TextView mDateTv;
    private ListView mProgressList;
    private ArrayAdapter<ProgressData> listAdapter;

    private TextView mLessonTxt;
    View rootView;
    int lessonQuestions;
    /**
     * Lesson number stored under LAST_LESSON; its row's label is animated and the list selects it.
     */
    int lastLesson;
    /**
     * Raw text of Lesson_Summary.json, set by LevelSummaryAsyn; null until that task finishes.
     */
    String lesson_summary;
    private ListView mainListView ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.progresslist, container, false);
        mSharedPref = getActivity().getSharedPreferences("level_status", Context.MODE_PRIVATE);
        lastLesson = mSharedPref.getInt("LAST_LESSON", 0);
        // Not awaited: the list is built at once and only the summary icons depend on this task.
        new LevelSummaryAsyn().execute();
        populateListView();

        return rootView;
    }
    /**
     * Each run rebuilds the rows and a new adapter from level_status, so scores saved since the
     * last build show up.
     */
    private void populateListView(){
        mProgressList = (ListView) rootView.findViewById(R.id.progresslistview);
        mLessonTxt = (TextView) rootView.findViewById(R.id.scoreNumberTv);
        mProgressDataAl = new ArrayList<ProgressData>();
        // Lesson numbers run from 1 to 81, so a row's position is always its lesson number minus
        // one.
        for (int i = 1; i <= 81; i++) {
                mProgressdData = new ProgressData();
                mProgressdData.mNumber = ""+i;
                mProgressdData.mScore = String.valueOf(mSharedPref.getInt("LEVEL_" + i + "_HIGH_SCORE",0));
                String relativeDate = "";
                // When the key is missing, getString hands back the default object itself, which
                // the reference test below detects; a stored value is parsed as milliseconds since
                // the epoch and shown relative to now, such as "2 days ago".
                String storedDate=mSharedPref.getString("LEVEL_"+i+"DATE"," ");
                if(storedDate != " "){
                    long oldDate = Long.parseLong(storedDate);
                    relativeDate = (String) DateUtils.getRelativeTimeSpanString(oldDate);
                }else{
                    relativeDate = " 0";
                }
                mProgressdData.mDate = relativeDate;
                mProgressDataAl.add(mProgressdData);
        }
        // Keeps its own reference to the list it is given and caches each row's views in a
        // ViewHolder, so recycled rows skip the lookups.
        class ScoreListAdapter extends BaseAdapter {
            private LayoutInflater mInflater;
                private ArrayList<ProgressData> mProgressDataAl;

                public ScoreListAdapter(ArrayList<ProgressData> mProgressDataAl){
                    this.mProgressDataAl = mProgressDataAl;
                    mInflater = LayoutInflater.from(getActivity());
                }


                @Override
            public int getCount() {
                return mProgressDataAl.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder mViewHolder;
                if(convertView == null){
                    convertView = mInflater.inflate(R.layout.scorescroll,null);
                    mViewHolder = new ViewHolder();
                    mViewHolder.mLevelNumberTv = (TextView)convertView.findViewById(R.id.scoreNumberTv);
                    mViewHolder.mLevelScoreTv = (TextView)convertView.findViewById(R.id.levelScore);
                    mViewHolder.mLevelDateTv = (TextView)convertView.findViewById(R.id.levelDate);
                    mViewHolder.mLevelPercent = (TextView)convertView.findViewById(R.id.percent);
                    mViewHolder.mSummary_ic = (ImageView)convertView.findViewById(R.id.summary_ic);
                    convertView.setTag(mViewHolder);
                }else{
                    mViewHolder = (ViewHolder)convertView.getTag();
                }
                // Three lessons per level: position 4 is lesson 5, giving 5 % 3 = 2 and 5 / 3 + 1
                // = 2, so "Level 2.2"; position 5 is lesson 6, whose remainder 0 becomes sub-level
                // 3 with level 6 / 3 = 2, so "Level 2.3".
                int mSubLevelNo = (position + 1) % 3;
                int mLevelNo;
                if (mSubLevelNo == 0) {
                    mSubLevelNo = 3;
                    mLevelNo = (position + 1) / 3;
                } else {
                    mLevelNo = ((position + 1) / 3) + 1;
                }
                mViewHolder.mLevelNumberTv.setText("Level " + mLevelNo + "." + mSubLevelNo);
                mViewHolder.mLevelDateTv.setText(mProgressDataAl.get(position).mDate);
                mViewHolder.mLevelPercent.setText(mProgressDataAl.get(position).mPercent);
                // The icon's tag is the lesson number, read back in the click handler.
                final int tag = position+1;
                mViewHolder.mSummary_ic.setTag(tag);
                // Each bind sets a new listener, replacing the one left from the row this view
                // showed before.
                mViewHolder.mSummary_ic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedLesson = (int)v.getTag();
                        // Before the summary asset has loaded, a click does nothing.
                        if(lesson_summary != null){
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(lesson_summary);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String lesson = jsonObject.getString("lesson_no");
                                    // Lesson numbers are compared as strings; a match uses
                                    // media_alt2 as the summary text.
                                    if(lesson.equalsIgnoreCase(""+selectedLesson)){
                                        String summary = jsonObject.getString("media_alt2");
                                        if(summary != null){
                                            // Quotes and brackets become spaces and asterisks
                                            // become commas before the text is passed to
                                            // LessonSummary.
                                            summary = summary.replace('"',' ').replace('[',' ').replace(']',' ').replace('*',',');
                                            Intent intent = new Intent(getActivity(), LessonSummary.class);
                                            intent.putExtra("LESSON_NO", selectedLesson);
                                            intent.putExtra("FROM_MENU", true);
                                            intent.putExtra("SUMMARY", summary);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // getString throws when an entry lacks a key, which ends the scan.
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // mScore was made from an int in populateListView, so it always parses; zero means
                // the lesson has no high score.
                int mScore = Integer.parseInt(mProgressDataAl.get(position).mScore);
                if (mScore != 0) {
                    mViewHolder.mLevelScoreTv.setText(mProgressDataAl.get(position).mScore);
                    mViewHolder.mLevelScoreTv.setVisibility(View.VISIBLE);
                    mViewHolder.mLevelDateTv.setVisibility(View.VISIBLE);
                    mViewHolder.mLevelPercent.setVisibility(View.GONE);
                    mViewHolder.mSummary_ic.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the row's layout the same as a played row's; the percent
                    // view is gone in both cases.
                    mViewHolder.mLevelScoreTv.setVisibility(View.INVISIBLE);
                    mViewHolder.mLevelDateTv.setVisibility(View.INVISIBLE);
                    mViewHolder.mLevelPercent.setVisibility(View.GONE);
                    mViewHolder.mSummary_ic.setVisibility(View.INVISIBLE);
                }
                // Read again for each row, so a change saved elsewhere takes effect without a
                // rebuild.
                lastLesson = mSharedPref.getInt("LAST_LESSON", 0);
                if(Integer.parseInt(mProgressDataAl.get(position).mNumber)==lastLesson){
                    // Moves the label down by a tenth of its own height and back, one second each
                    // way, without end.
                    TranslateAnimation mAnimation = new TranslateAnimation(
                            TranslateAnimation.ABSOLUTE, 0f,
                            TranslateAnimation.ABSOLUTE, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.1f);
                    mAnimation.setDuration(1000);
                    mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                    mAnimation.setRepeatMode(TranslateAnimation.REVERSE);
                    mAnimation.setInterpolator(new LinearInterpolator());
                    mViewHolder.mLevelNumberTv.setAnimation(mAnimation);
                }else{
                    // A recycled view may still carry the animation from the last lesson's row, so
                    // every other row clears it.
                    mViewHolder.mLevelNumberTv.clearAnimation();
                }

                return convertView;
            }
            class ViewHolder{
                    public TextView mLevelNumberTv;
                    public TextView mLevelScoreTv;
                    public TextView mLevelDateTv;
                    public TextView mLevelPercent;
                    public ImageView mSummary_ic;
                }
        };
        mProgressList.setAdapter(new ScoreListAdapter(mProgressDataAl));
    }

    @Override
    public void onResume() {
        super.onResume();
        populateListView();
        // Lesson n sits at position n - 1. Read again, as another screen may have moved it.
        lastLesson = mSharedPref.getInt("LAST_LESSON", 0);
        mProgressList.setSelection(lastLesson-1);
    }
    /**
     * Loads Lesson_Summary.json off the main thread and stores the text in lesson_summary on the
     * main thread.
     */
    public class LevelSummaryAsyn extends AsyncTask<String, String, String> {
        // Taken on the UI thread, as getActivity() is null once the fragment detaches.
        private final Context context = getActivity().getApplicationContext();

        public LevelSummaryAsyn() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Reads through the application context taken when the task was constructed, not
            // through the fragment.
            return Utility.loadJSONFromAsset(context, "Lesson_Summary.json");
        }

        @Override
        protected void onPostExecute(String summary) {
            super.onPostExecute(summary);
            lesson_summary = summary;

        }
    }
}
