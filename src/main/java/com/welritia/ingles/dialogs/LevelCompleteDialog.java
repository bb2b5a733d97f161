/*
 * Full-screen activity shown after a lesson: it reads the lesson number, score and message from
 * the launching intent, records a badge for the lesson, and shows the score, stored high score,
 * total score and a zero-to-three star rating. onCreate runs setUpView, getData, setData and
 * setUpListener in that order, and they share state through instance fields and a static
 * preferences handle. setData starts a slide-in animation, and the end listener added in
 * setUpListener gives it a shrink-then-overshoot bounce. The continue button opens BadgeDetail
 * when the lesson matches an entry in the badge asset file, otherwise LessonSummary, and then
 * closes this screen.
 */
package com.welritia.ingles.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.LessonSummary;
import com.welritia.ingles.util.Utility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelCompleteDialog extends Activity {

    /**
     * Static, so every instance shares it; getData reassigns it from the "level_status" file each
     * time the activity is created.
     */
    private static SharedPreferences mSharedPref;
    private int mCurrentScore;
    /**
     * The question count comes from preferences in getData and defaults to 0 when the key is
     * absent; setData uses it at ten points per question as the denominator of the star
     * percentage.
     */
    private int mLessonNo, mNoOfQuestion;
    private String mMessage;
    private int lastLesson;
    private RelativeLayout mLayout;
    private ImageView mContinueBtn;
    /**
     * The decelerate interpolator drives the shrink step of the bounce, and the overshoot
     * interpolator with tension 10 drives the rebound past full size.
     */
    private final DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
    private final OvershootInterpolator sOvershooter = new OvershootInterpolator(10);
    private ImageView mStarImage1, mStarImage2, mStarImage3;
    private TextView mCurrentScoreTv, mHighScoreTv, mTotalScoreTv;
    private TextView mCongratsTxt;
    private TextView tvSummaryText, tvSummaryTextm;
    private Animation mAnimation;
    private Intent mIntent;
    /**
     * Holds the badge entry found by checkBadge for this lesson, or null when there is none; this
     * choice decides where the continue button leads.
     */
    private JSONObject mBadgeObject;
    private TextView CurrentScoreTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the views must exist before setData fills them, and getData must set
        // the preferences handle and lesson fields before setData reads them.
        setUpView();
        getData();
        setData();
        setUpListener();
    }


    public void setUpView() {
        // With a transparent window background, only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must be called before setContentView on the next line, or the
        // platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_level_complete);
        mCongratsTxt = (TextView) findViewById(R.id.congrats_text);
        tvSummaryText = (TextView) findViewById(R.id.summery_text);
        mCurrentScoreTv = (TextView) findViewById(R.id.current_score);
        mHighScoreTv = (TextView) findViewById(R.id.high_score);
        mTotalScoreTv = (TextView) findViewById(R.id.total_score);
        mStarImage1 = (ImageView) findViewById(R.id.star1);
        mStarImage2 = (ImageView) findViewById(R.id.star2);
        mStarImage3 = (ImageView) findViewById(R.id.star3);
        mLayout = (RelativeLayout) findViewById(R.id.mainDialogLin);
        mContinueBtn = (ImageView) findViewById(R.id.continueBtn);
        // The animation is only loaded here; setData starts it once the values are filled in.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
    }

    public void setUpListener() {

        // Opens the lesson summary with the same message and lesson number, then closes this
        // screen.
        tvSummaryText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mIntent = new Intent(LevelCompleteDialog.this, LessonSummary.class);
                mIntent.putExtra("MESSAGE", mMessage.toString());
                mIntent.putExtra("LESSON_NO", mLessonNo);
                startActivity(mIntent);
                finish();

            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // LessonSummary is the default target; it is used as is unless a badge entry
                    // was found.
                    mIntent = new Intent(LevelCompleteDialog.this, LessonSummary.class);
                    mIntent.putExtra("MESSAGE", mMessage.toString());
                    mIntent.putExtra("LESSON_NO", mLessonNo);
                    if (mBadgeObject != null) {
                        // The default intent is replaced with one for BadgeDetail carrying the
                        // badge number, the exercise flag, the current time in milliseconds and
                        // the same message and lesson number.
                        mIntent = new Intent(LevelCompleteDialog.this, BadgeDetail.class);
                        String mBadgeNumber = mBadgeObject.getString("badge_no");
                        mIntent.putExtra("badge_no", mBadgeNumber);
                        mIntent.putExtra(BadgeDetail.FROM_EXERCISE, true);
                        mIntent.putExtra("updatedTime", new Date().getTime());
                        mIntent.putExtra("MESSAGE", mMessage.toString());
                        mIntent.putExtra("LESSON_NO", mLessonNo);
                        startActivity(mIntent);

                    } else {
                        startActivity(mIntent);
                    }

                    // finish() sits inside the try, so if building either intent throws, the error
                    // is only logged and this screen stays open.
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The timer runs for 200 ms with 100 ms ticks. Each tick (once or twice) issues
                // the same shrink to 90% scale, and onFinish springs the layout back to full size
                // with overshoot.
                new CountDownTimer(200, 100) {

                    public void onTick(long millisUntilFinished) {
                        mLayout.animate().setInterpolator(sDecelerator)
                                .scaleX(0.9f)
                                .scaleY(0.9f);
                    }

                    public void onFinish() {
                        mLayout.animate().setInterpolator(sOvershooter)
                                .scaleX(1.0f)
                                .scaleY(1.0f);
                    }
                }.start();
            }
        });

    }

    public void setData() {
        // An analytics event is sent only for lessons 1 through 6, named from the lesson number
        // with the score as an attribute. For example, lesson 4 with score 50 sends "lc_4" with
        // score "50".
        if (mLessonNo <= 6){
            Map<String,String> values = new HashMap<String, String>();
            values.put("score",String.valueOf(mCurrentScore));
            Utility.addEventAttribute(this, "lc_" + mLessonNo, values);
        }
        Utility.playSound(this, "cheering.mp3");
        Random random = new Random();
        // Every three lessons form one level; split the lesson number into level and sub-lesson
        int mSubLesson = mLessonNo % 3;
        int mLessonNoHdr;
        // For example, lesson 6 gives sub-lesson 3 of level 2, and lesson 7 gives sub-lesson 1 of
        // level 3.
        if (mSubLesson == 0) {
            mSubLesson = 3;
            mLessonNoHdr = mLessonNo / 3;
        } else {
            mLessonNoHdr = mLessonNo / 3 + 1;

        }
        // The last sub-lesson of a level gets a random message from indices 0 to 7 of
        // Utility.congratsMsg, so that array needs at least eight entries. Both branches set texts
        // but leave the views hidden.
        if (mLessonNo % 3 == 0) {
            mCongratsTxt.setText(Utility.congratsMsg[random.nextInt(8)]);
            mCongratsTxt.setVisibility(View.GONE);
            tvSummaryText.setText("Review Concepts for Completed Level " + mLessonNoHdr);
            tvSummaryText.setVisibility(View.GONE);

        } else {
            mCongratsTxt.setText("Nice work!!");
            tvSummaryText.setText("Review Concepts for Level " + mLessonNoHdr + "." + mSubLesson);
            mCongratsTxt.setVisibility(View.GONE);
            tvSummaryText.setVisibility(View.GONE);
        }
        // The high score is stored per lesson and defaults to 0. The stars below come from this
        // stored high score, not from the score just earned.
        int mHighScore = mSharedPref.getInt("LEVEL_" + mLessonNo + "_HIGH_SCORE", 0);
        int mTotalScore = mSharedPref.getInt("TOTAL_SCORE", 0);
        mCurrentScoreTv.setText("Score:"+ mCurrentScore);
        mHighScoreTv.setText("High Score:" + mHighScore);
        mTotalScoreTv.setText("Total Score:" + mTotalScore);
        // The calculation uses integer division, with each question worth 10 points. For example,
        // 10 questions and a high score of 75 give 7500 / 100 = 75, which earns two green stars.
        int percentage = (mHighScore * 100) / (mNoOfQuestion * 10);
        // The bands are 80 or more for three green stars, 70 to 79 for two, 50 to 69 for one, and
        // anything lower for none.
        if (percentage >= 80) {

            mStarImage1.setImageResource(R.drawable.green_star);
            mStarImage2.setImageResource(R.drawable.green_star);
            mStarImage3.setImageResource(R.drawable.green_star);
        } else if (percentage >= 70 && percentage < 80) {

            mStarImage1.setImageResource(R.drawable.green_star);
            mStarImage2.setImageResource(R.drawable.green_star);
            mStarImage3.setImageResource(R.drawable.star1);
        } else if (percentage >= 50 && percentage < 70) {

            mStarImage1.setImageResource(R.drawable.green_star);
            mStarImage2.setImageResource(R.drawable.star1);
            mStarImage3.setImageResource(R.drawable.star1);
        } else {

            mStarImage1.setImageResource(R.drawable.star1);
            mStarImage2.setImageResource(R.drawable.star1);
            mStarImage3.setImageResource(R.drawable.star1);
        }
        // The bounce listener is attached in setUpListener, after this call. It still fires
        // because the animation runs on later frames.
        mLayout.startAnimation(mAnimation);
    }

    public void getData() {
        // Uses the same private preferences file that supplies high score, total score and
        // question counts.
        mSharedPref = getSharedPreferences("level_status", MODE_PRIVATE);
        lastLesson = mSharedPref.getInt("LAST_LESSON", 0);
        mMessage = getIntent().getExtras().getString("Text");
        mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
        mCurrentScore = getIntent().getExtras().getInt("CURRENT_SCORE");
        mNoOfQuestion = mSharedPref.getInt("LEVEL_" + mLessonNo + "_QUESTIONS", 0);
        // The badge key for this lesson is "lesson_" followed by the lesson number, and the same
        // key is looked up in the asset file on the next line.
        Utility.SaveBadge(this, "lesson_" + mLessonNo, mLessonNo);
        mBadgeObject = checkBadge("lesson_" + mLessonNo);
    }

    /**
     * Parses the badge asset file and walks its "results" array, returning the first object whose
     * "badge_no" equals the argument, ignoring case. It returns null when nothing matches or when
     * parsing throws a JSONException, which is only logged.
     */
    public JSONObject checkBadge(String badge_no) {

        JSONObject mObject = null;
        try {
            String badgeJson = Utility.loadJSONFromAsset(this, "Badges_Class.json");

            JSONObject jsonObject = new JSONObject(badgeJson);
            JSONArray mJsonArray = jsonObject.getJSONArray("results");
            for (int i = 0; i < mJsonArray.length(); i++) {
                mObject = mJsonArray.getJSONObject(i);
                if (mObject.has("badge_no")) {
                    String mBadgeNumber = mObject.getString("badge_no");
                    if (mBadgeNumber.equalsIgnoreCase(badge_no)) {
                        return mObject;
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
