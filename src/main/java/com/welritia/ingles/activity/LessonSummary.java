/*
 * Shows the text summary for a lesson under a Level title. Opened with FROM_MENU, it shows the
 * SUMMARY extra and hides the Done button. Otherwise LevelSummaryAsyn reads Lesson_Summary.json
 * from assets off the main thread and fills the text in onPostExecute, with a progress dialog
 * shown before and hidden after. The back arrow returns to HomeActivity without extras, while Done
 * opens it with the next lesson number.
 */
package com.welritia.ingles.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonSummary extends AppCompatActivity {

    private int mLessonNo;
    private TextView mTitle, summaryText;
    private Toolbar mToolbar;
    private ImageButton mDone;
    private ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lesson_summary);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mLessonNo = getIntent().getExtras().getInt("LESSON_NO");

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the menu, the screen that opened this one is still underneath, so finishing
                // is enough; otherwise HomeActivity is started before closing.
                if(getIntent().hasExtra("FROM_MENU"))
                    finish();
                else{
                    Intent i = new Intent(LessonSummary.this, HomeActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

        ImageView mWtsAppImageView = (ImageView)findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(LessonSummary.this, "WhatsApp");
            }
        });
        summaryText = (TextView) findViewById(R.id.summary_text);

        // Same numbering as the Learn screen. Lesson 6 gives remainder 0, so sub-lesson 3 of level
        // 6 / 3 = 2 (Level 2.3), while lesson 7 gives level 7 / 3 + 1 = 3 and Level 3.1.
        int mSubLesson = mLessonNo%3;
        int mLessonNoHdr;
        if(mSubLesson ==0){
            mSubLesson = 3;
            mLessonNoHdr = mLessonNo/3;
        }else{
            mLessonNoHdr = mLessonNo/3 + 1;
        }
        mTitle.setText("Level " + mLessonNoHdr + "." + mSubLesson);

        mDone = (ImageButton) findViewById(R.id.done);
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getIntent().hasExtra("FROM_MENU"))
                    finish();
                else {
                    Intent intent = new Intent(LessonSummary.this, HomeActivity.class);
                    // Passes the following lesson, e.g. 13 after lesson 12; unlike the back arrow,
                    // this does not finish the summary.
                    intent.putExtra("LESSON_NO", (mLessonNo + 1));
                    startActivity(intent);
                }

            }
        });

        if(getIntent().hasExtra("FROM_MENU")){
            mDone.setVisibility(View.GONE);
              summaryText.setText(getIntent().getExtras().getString("SUMMARY"));
        }else{
            // Only the asset read runs in the background; parsing and matching happen on the main
            // thread in onPostExecute.
            new LevelSummaryAsyn().execute();
        }

    }


    /**
     * Loads the summaries asset in doInBackground, then on the main thread shows the media_alt2
     * text of the first entry whose lesson_no equals this lesson.
     */
    public class LevelSummaryAsyn extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
        @Override
        protected String doInBackground(String... strings) {
            return Utility.loadJSONFromAsset(LessonSummary.this, "Lesson_Summary.json");
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgress();

            if (s != null) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String lesson = jsonObject.getString("lesson_no");
                        // lesson_no is compared as text, so the JSON value must read exactly like
                        // the number, e.g. "12".
                        if (lesson.equalsIgnoreCase("" + mLessonNo)){
                            String summary = jsonObject.getString("media_alt2");
                            if(summary != null){

                                // Strips array punctuation from the stored value: quotes and
                                // brackets become spaces and * becomes a comma, so ["a*b"] shows
                                // as a,b padded with spaces.
                                summary =  summary.replace('\"', ' ').replace('[',' ').replace(']',' ').replace('*', ',');
                                summaryText.setText(summary);
                                // Stops at the first matching entry.
                                return;
                            }
                        }
                    }
                }catch(JSONException e){
                    // On a parse error, or when no entry matches, the summary text keeps whatever
                    // the layout gave it.
                    e.printStackTrace();
                }
            }

        }
    }

    private void showProgress() {
        // With an empty title and message, the dialog shows only its spinner while the asset
        // loads.
        progressDialog = ProgressDialog.show(this, "", "");
    }

    private void hideProgress() {
            progressDialog.cancel();
    }

}
