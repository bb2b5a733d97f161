/*
 * Runs a multiple-choice assessment for one route, chosen by the "Route" intent extra. On create,
 * a background task reads the questions asset, parses it with Gson and keeps the questions whose
 * routeno matches the route. It then draws the question at mDisplayedQuestion. Each tap on an
 * option locks the options, scores the answer against the question's answer field and, two seconds
 * later, moves to the next question. Once the index passes the last question, a 60% score marks
 * the route as passed in preferences and can lead to the route's badge. The answer counts and the
 * question index live in fields, and these are saved and restored across recreation.
 */
package com.welritia.ingles.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welritia.ingles.R;
import com.welritia.ingles.dialogs.PopupMessage;
import com.welritia.ingles.model.QuestionModel;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionireActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout mContainerLinearLayout;
    private LayoutInflater layoutInflater;
    private ProgressDialog progressDialog;
    private String assessmentJsonData;
    private ArrayList<QuestionModel> assessmentList;
    private ArrayList<QuestionModel> selectedRouteAssessmentList;
    /**
     * Index into selectedRouteAssessmentList of the question on screen; it reaches the list size
     * once every question has been answered.
     */
    private int mDisplayedQuestion = 0;
    private int mWrongAnswer = 0;
    private int mRightAnswer = 0;
    private TextView mRightTextView;
    private TextView mWrongTextView;
    private Toolbar toolbar;
    /**
     * Keeps a question from being counted twice; nextQuestion resets it to false.
     */
    boolean isAnswered = false;
    /**
     * Stays -1 when the intent has no "Route" extra, so no badge is looked up and only questions
     * with routeno "-1" would match.
     */
    private int selectedRoute = -1;
    /**
     * Entry from the badges asset whose badge_no is "route_" plus the route, or null when there is
     * none; a passed assessment opens its badge only when this is set.
     */
    JSONObject badgeObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionire);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutInflater = LayoutInflater.from(this);
        mContainerLinearLayout = (LinearLayout) findViewById(R.id.question_container);
        mRightTextView = (TextView) findViewById(R.id.correct_answer);
        mWrongTextView = (TextView) findViewById(R.id.wrong_answer);
        if (getIntent().hasExtra("Route")) {
            selectedRoute = getIntent().getIntExtra("Route", -1);
            badgeObject = checkBadge("route_" + selectedRoute);
        }
        // execute runs onPreExecute at once, which creates selectedRouteAssessmentList, so the
        // list is never null by the time onRestoreInstanceState reads it.
        new QuestionAsyc().execute();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_question", mDisplayedQuestion);
        outState.putInt("right_answer", mRightAnswer);
        outState.putInt("wrong_answer", mWrongAnswer);
        outState.putBoolean("isAnswered", isAnswered);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mDisplayedQuestion = savedInstanceState.getInt("current_question");
        mRightAnswer = savedInstanceState.getInt("right_answer");
        mWrongAnswer = savedInstanceState.getInt("wrong_answer");
        isAnswered = savedInstanceState.getBoolean("isAnswered");
        mRightTextView.setText("" + mRightAnswer);
        mWrongTextView.setText("" + mWrongAnswer);
        // Redraws the question at the restored index instead of starting again from the first
        // question, once the questions are loaded; until then the load's onPostExecute draws it.
        if (selectedRouteAssessmentList.size() > 0) startQuestionire();
    }

    /**
     * Picks one of three outcomes: no questions for the route, the question at the current index,
     * or the final score once the index has passed the last question.
     */
    private void startQuestionire() {
        if (selectedRouteAssessmentList.size() == 0) {
            PopupMessage.showActionMessage(this, "", "Assessment is not available for this route", "Ok", new PopupMessage.ActionCallabck() {
                @Override
                public void positiveButtonClick() {
                    finish();
                }
            });
        } else if (selectedRouteAssessmentList.size() > mDisplayedQuestion) {
            // Removes the previous question's layout so that the lookups by id below find only the
            // views just inflated.
            mContainerLinearLayout.removeAllViewsInLayout();
            View mQuestionDetailLayout = layoutInflater.inflate(R.layout.layout_question_answer, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            mQuestionDetailLayout.setLayoutParams(params);
            mContainerLinearLayout.addView(mQuestionDetailLayout);
            mQuestionDetailLayout.animate().translationY(0);
            // Searches the activity's whole view tree, which now holds only the freshly added
            // question layout.
            TextView mQuestionTextView = (TextView) findViewById(R.id.question_textview);
            TextView mOptionTextView1 = (TextView) findViewById(R.id.option_textview1);
            TextView mOptionTextView2 = (TextView) findViewById(R.id.option_textview2);
            TextView mOptionTextView3 = (TextView) findViewById(R.id.option_textview3);
            TextView mOptionTextView4 = (TextView) findViewById(R.id.option_textview4);
            LinearLayout layout1 = (LinearLayout) mOptionTextView1.getParent();
            LinearLayout layout2 = (LinearLayout) mOptionTextView2.getParent();
            LinearLayout layout3 = (LinearLayout) mOptionTextView3.getParent();
            LinearLayout layout4 = (LinearLayout) mOptionTextView4.getParent();
            layout1.setOnClickListener(this);
            layout2.setOnClickListener(this);
            layout3.setOnClickListener(this);
            layout4.setOnClickListener(this);
            QuestionModel questionModel = selectedRouteAssessmentList.get(mDisplayedQuestion);
            // Each option's tag holds its own text, and onClick compares that tag with the
            // question's answer.
            layout1.setTag(questionModel.option_1);
            layout2.setTag(questionModel.option_2);
            layout3.setTag(questionModel.option_3);
            layout4.setTag(questionModel.option_4);
            mQuestionTextView.setText(questionModel.question);
            mOptionTextView1.setText(questionModel.option_1);
            mOptionTextView2.setText(questionModel.option_2);
            mOptionTextView3.setText(questionModel.option_3);
            mOptionTextView4.setText(questionModel.option_4);
        } else {
            // Integer percentage that rounds down, for example 3 right out of 5 gives 300 / 5 =
            // 60, a pass, while 2 out of 4 gives 50, a fail.
            int scorePercentage = (mRightAnswer * 100) / selectedRouteAssessmentList.size();
            if (scorePercentage >= 60) {
                PreferenceConnector.writeBoolean(this,
                        "Route"+selectedRoute,
                        true);
                PopupMessage.showScoreActionMessage(this,
                        getString(R.string.assessment_pass) + " " + scorePercentage + "%",
                        "Right Answer:" + mRightAnswer,
                        "Wrong Answer:" + mWrongAnswer,
                        "Score:" + scorePercentage + "%",
                        "Ok", new PopupMessage.ActionCallabck() {
                    @Override
                    public void positiveButtonClick() {
                        try {
                            if (badgeObject != null) {
                                Intent mIntent = new Intent(QuestionireActivity.this, BadgeDetail.class);
                                String mBadgeNumber = badgeObject.getString("badge_no");
                                mIntent.putExtra("badge_no", mBadgeNumber);
                                mIntent.putExtra(BadgeDetail.FROM_EXERCISE, true);
                                mIntent.putExtra("updatedTime", new Date().getTime());
                                // Stores -1 for this route's badge key before the badge screen
                                // opens.
                                Utility.SaveBadge(QuestionireActivity.this, "route_" + selectedRoute, -1);
                                startActivity(mIntent);
                                finish();
                            } else {
                                finish();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } else {
                // Writes false only when the route is not already marked true, so failing a retry
                // keeps an earlier pass.
                if (!PreferenceConnector.readBoolean(this,
                        "Route"+selectedRoute,
                        false)) {
                    PreferenceConnector.writeBoolean(this,
                            "Route"+selectedRoute,
                            false);
                }
                PopupMessage.showActionMessage(this,
                        "", getString(R.string.assessment_fail), getString(R.string.ok_button),
                        new PopupMessage.ActionCallabck() {
                            @Override
                            public void positiveButtonClick() {
                                finish();
                            }
                        });
            }
        }
    }

    // handles the onclick event of the options
    @Override
    public void onClick(final View view) {
        disableClick(view);
        String optionText = (String) view.getTag();
        // The comparison ignores case, so "Cat" matches an answer of "cat".
        if (optionText.equalsIgnoreCase(selectedRouteAssessmentList.get(mDisplayedQuestion).answer)) {
            Utility.playSound(this, "correct_answer.mp3");
            view.setBackgroundColor(getResources().getColor(R.color.light_green));
            if (!isAnswered) {
                mRightAnswer = mRightAnswer + 1;
                mRightTextView.setText("" + mRightAnswer);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextQuestion();
                }
            }, 2000);

        } else {
            Utility.playSound(this, "try_again.mp3");
            if (!isAnswered) {
                mWrongAnswer = mWrongAnswer + 1;
                mWrongTextView.setText("" + mWrongAnswer);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextQuestion();
                }
            }, 2000);
            // Marks the question as answered wrongly, so no later tap on this question can change
            // either count.
            isAnswered = true;
            view.setBackgroundColor(getResources().getColor(R.color.red_color));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.shake);
            // Shakes the option's parent card, not the option view itself.
            View cardview = (View) view.getParent();
            cardview.clearAnimation();
            cardview.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setBackgroundColor(getResources().getColor(R.color.red_color));
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The option goes back to white once the shake ends, while the red stays
                    // visible for the length of the animation.
                    view.setBackgroundColor(getResources().getColor(R.color.white));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    private void showProgress() {
        progressDialog = ProgressDialog.show(this, "", "Please Wait...");
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if the activity is destroyed while the load is still running.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    private class QuestionAsyc extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
            selectedRouteAssessmentList = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideProgress();
            startQuestionire();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                assessmentJsonData = Utility.loadJSONFromAsset(QuestionireActivity.this, "Assessment.json");
                assessmentList = getAssessmentData(assessmentJsonData);
                for (int i = 0; i < assessmentList.size(); i++) {
                    // Compares the route as text, so route 3 matches questions whose routeno is
                    // "3".
                    if (assessmentList.get(i).routeno.equalsIgnoreCase("" + selectedRoute)) {
                        selectedRouteAssessmentList.add(assessmentList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    private ArrayList<QuestionModel> getAssessmentData(String assessmentJson) {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<QuestionModel>>() {
        }.getType();
        // Gson reads a JSON array into a list of QuestionModel. The result is also stored in the
        // assessmentList field.
        assessmentList = gson.fromJson(assessmentJson, listType);
        return assessmentList;
    }

    /**
     * Once the index reaches the list size, startQuestionire shows the score instead of a
     * question.
     */
    private void nextQuestion() {
        mDisplayedQuestion++;
        isAnswered = false;
        startQuestionire();
    }

    private void disableClick(View view) {
        // Goes from the tapped option up through its card to the layout holding all the cards,
        // then disables the first child of every card. It expects every child of that layout to be
        // a CardView.
        LinearLayout linearLayout = (LinearLayout) view.getParent().getParent();
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            CardView v = (CardView) linearLayout.getChildAt(i);
            v.getChildAt(0).setEnabled(false);
        }
    }

    /**
     * Returns the first entry in the "results" array whose badge_no equals the argument, ignoring
     * case. It returns null when there is no match or when the JSON cannot be parsed.
     */
    public JSONObject checkBadge(String badge_no) {
        JSONObject object = null;
        try {
            String badgeJson = Utility.loadJSONFromAsset(this, "Badges_Class.json");
            JSONObject topObject = new JSONObject(badgeJson);
            JSONArray jsonArray = topObject.getJSONArray("results");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject mObject = jsonArray.getJSONObject(i);
                if (mObject.has("badge_no")) {
                    String mBadgeNumber = mObject.getString("badge_no");
                    if (mBadgeNumber.equalsIgnoreCase(badge_no)) {
                        object = mObject;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
