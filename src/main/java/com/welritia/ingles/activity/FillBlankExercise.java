/*
 * Runs a fill-in-the-blank drill. For each question it shows a prompt line and lays out the answer
 * line from mMediaAL word by word in a flow layout, swapping each word listed in mMediaAlt1Al for
 * a length-capped input field. startExercise builds the question at mQueNo and checkResult grades
 * the typed words. The button handlers, the timer callback onTimeUp and showAnswer then rebuild
 * the same question, move mQueNo forward or reveal the full line. Lessons whose number divides by
 * three add a 3-2-1 countdown and a per-question timer. Once mQueNo passes the last question,
 * startExercise hands the total in mScore to Utility.saveScores.
 */
package com.welritia.ingles.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.model.PlayData;
import com.welritia.ingles.util.FlowLayout;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;
import com.welritia.ingles.view.CircleProgress;
import com.welritia.ingles.view.CustomTextViewBoldItalic;

import java.util.ArrayList;

public class FillBlankExercise extends AppCompatActivity implements
        View.OnClickListener, Utility.CountDownTimerCallback {

    /**
     * Set from Utility.mPlayDataAL in onCreate. Only entry mExerciseNo is read, and its
     * mDescriptionAL, mMediaAL and mMediaAlt1Al lists are all read at the same index, mQueNo.
     */
    public static ArrayList<PlayData> mPlayDataAL;

    private ScrollView mMainScrollView;
    private ImageButton mTryAgain, mShowAnswerBtn, mCheckAnsBtn, mNextBtn;
    private CircleProgress mSector;
    private FlowLayout mSpanisLin;

    /**
     * mQueNo indexes the current question, and mNumOfTry counts wrong checks on it, which sets the
     * points. mScore is the real total that gets saved, while mCurrentScore is only the value
     * shown, counted up by calculateScore.
     */
    private int mQueNo, mNumOfTry = 0, mLessonNo, mExerciseNo = 0, mScore = 0,
            mHighScore, mRemainingQueCounter, mCurrentScore = 0, mExerciseType;

    private static final String TAG = FillBlankExercise.class.getName();

    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEdit;
    private TextView mEngLinTv, mScoreTextView, mTimeCountDown, mQuestionCounter;
    private String mSpanisLine, mSkipWord;
    private View spanishLayout;
    private int queSize, mTryAgainCount;
    private ArrayList<String> mSkipWordAl = null;
    /**
     * Holds the index in mSpanisLin of each word turned into an input field. It is filled in
     * skip-word order, not line order, and is rebuilt for every question.
     */
    private ArrayList<Integer> mSkipWordPos;
    private RelativeLayout mScoreViewLL;
    /**
     * Set for timed lessons. startExercise then also starts the per-question timer whose expiry
     * arrives through onTimeUp.
     */
    private boolean mCountDownVisible, isSubscriped;
    private Toolbar mToolbar;
    private TextView helpTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fill_blank_exercise);
        isSubscriped = PreferenceConnector.readBoolean(this, "isSubscriped", false);
        // Requires the launching intent to carry extras, because getExtras() returns null when
        // there are none; a missing key reads as 0.
        mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
        mExerciseType = getIntent().getExtras().getInt("EXERCISE_TYPE");
        initViewes();

        mSharedPref = getSharedPreferences("level_status", MODE_PRIVATE);
        // Sets how many wrong checks checkResult allows before it stops offering Try again; the
        // value is looked up from the lesson number.
        mTryAgainCount = Utility.getTryAgainCount(mLessonNo);
        // The key is built from the lesson number; lesson 4, for example, reads LEVEL_4_HIGH_SCORE
        // and defaults to 0.
        mHighScore = mSharedPref.getInt("LEVEL_" + mLessonNo + "_HIGH_SCORE", 0);
        mPlayDataAL = Utility.mPlayDataAL;
        // Every third lesson is a timed exercise that starts with a countdown
        if (mLessonNo % 3 == 0) {
            // Hides the game views so only the countdown text shows. countDown reveals them and
            // builds the first question after three one-second fades.
            mCountDownVisible = true;
            mSector.setVisibility(View.INVISIBLE);
            mScoreViewLL.setVisibility(View.INVISIBLE);
            mMainScrollView.setVisibility(View.GONE);
            countDown(mTimeCountDown, 3);
        } else {
            mCountDownVisible = false;
            // Untimed lessons keep the timer ring hidden and build the first question at once.
            mSector.setVisibility(View.INVISIBLE);
            startExercise();
        }

        // On the timed path the help text slides up only when the countdown ends.
        if (!mCountDownVisible) {
            Utility.startSlideUpHelpAnimation(this,
                    getString(R.string.fill_blank_exer_help_msg), helpTv);
        }

        // queSize is set inside startExercise, so on the timed path it is still 0 here; countDown
        // sets the counter again once the first question is built.
        mRemainingQueCounter = queSize;
        mQuestionCounter.setText(String.format(this.getString(R.string.questions_counter_text),
                mRemainingQueCounter));


    }

    /**
     * Must run before anything else touches the views, because startExercise, countDown and the
     * click handlers all use the fields it binds.
     */
    private void initViewes() {
        mSector = (CircleProgress) findViewById(R.id.sector);
        mQuestionCounter = (TextView) findViewById(R.id.question_counter_tv);
        mQuestionCounter.setVisibility(View.VISIBLE);
        mTimeCountDown = (TextView) findViewById(R.id.timeCountDown);
        mMainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the help text has slid away to GONE, leaving goes through the quit dialog;
                // while the help text is still showing, the screen closes directly.
                if (helpTv.getVisibility() == View.GONE) {
                    Utility.showQuitDialog(FillBlankExercise.this);
                } else {
                    finish();
                }
            }
        });
        helpTv = (TextView) findViewById(R.id.helpTv);

        ImageView mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setVisibility(View.GONE);


        Utility.setupUI(FillBlankExercise.this, mMainScrollView);

        mScoreViewLL = (RelativeLayout) findViewById(R.id.score_ll);
        mScoreTextView = (TextView) findViewById(R.id.score_tv);
        mScoreTextView.setVisibility(View.VISIBLE);

        CustomTextViewBoldItalic title = (CustomTextViewBoldItalic) findViewById(R.id.toolbar_title);
        title.setVisibility(View.GONE);

        /**
         * Bottom button
         */
        mCheckAnsBtn = (ImageButton) findViewById(R.id.checkAnsbtn);
        mCheckAnsBtn.setOnClickListener(this);
        mNextBtn = (ImageButton) findViewById(R.id.nextbtn);
        mNextBtn.setOnClickListener(this);
        mShowAnswerBtn = (ImageButton) findViewById(R.id.showanswer);
        mShowAnswerBtn.setOnClickListener(this);
        mTryAgain = (ImageButton) findViewById(R.id.tryagainbtn);
        mTryAgain.setOnClickListener(this);
        ImageButton mUndoBtn = (ImageButton) findViewById(R.id.undobtn);
        mUndoBtn.setVisibility(View.INVISIBLE);

        mEngLinTv = (TextView) findViewById(R.id.englishLine);
        mSpanisLin = (FlowLayout) findViewById(R.id.spanisLin);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer that startExercise starts through Utility.setCountDownTimer on timed
        // lessons.
        Utility.stopCountDown();
    }

    /**
     * Builds the question at mQueNo into mSpanisLin using only adds and indexed replaces, so every
     * caller empties the layout first. Past the last question it builds nothing and saves the
     * scores instead.
     */
    private void startExercise() {
        mNextBtn.setVisibility(View.GONE);
        mSpanisLin.setBackgroundResource(R.drawable.c);
        if (mCountDownVisible)
            Utility.setCountDownTimer(this, mSector);
        mSkipWordPos = new ArrayList<>();

        if (mPlayDataAL != null) {
            Log.e("DEVLOG", "mQueNo LINE ------------->   " + mQueNo);
            Log.e("DEVLOG",
                    "mDescriptionAL LINE ------------->   "
                            + mPlayDataAL.get(mExerciseNo).mDescriptionAL.size());
            // Gives the question count of the current exercise. onCreate and countDown also use it
            // to seed the remaining-questions counter.
            queSize = mPlayDataAL.get(mExerciseNo).mDescriptionAL.size();

            if (mQueNo < queSize) {
                mEngLinTv.setText(mPlayDataAL.get(mExerciseNo).mDescriptionAL.get(mQueNo));
                Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);
                mEngLinTv.startAnimation(growAnimation);
                mSpanisLine = mPlayDataAL.get(mExerciseNo).mMediaAL.get(mQueNo);
                Log.e("DEVLOG", "SPANIS LINE ------------->   " + mSpanisLine);
                ArrayList<String> mMediaAL = Utility.getSpaceDelimitedStrings(mSpanisLine);

                // The first pass adds one plain word view per word, with the view id and the text
                // id both set to the word index i, so a child's index equals its word's index.
                for (int i = 0; i < mMediaAL.size(); i++) {
                    // The skip list is the same for every word, so re-reading it inside the loop
                    // yields the same mSkipWordAl each time.
                    this.mSkipWord = mPlayDataAL.get(mExerciseNo).mMediaAlt1Al.get(mQueNo).trim();
                    mSkipWordAl = Utility.getSemicolonDelimitedStrings(mSkipWord);
                    Log.e("DEVLOG", "SPANIS mSkipWord ------------->   " + mSkipWord);
                    spanishLayout = getLayoutInflater().inflate(R.layout.playtext, null);
                    TextView mText = (TextView) spanishLayout.findViewById(R.id.wordText);
                    mText.setId(i);
                    mText.setText(mMediaAL.get(i));
                    spanishLayout.setId(i);
                    mSpanisLin.addView(spanishLayout);
                }

                // Replace every word to be filled in with an input field
                for (int j = 0; j < mSkipWordAl.size(); j++) {
                    for (int k = 0; k < mMediaAL.size(); k++) {
                        String mSkipWord = mSkipWordAl.get(j);
                        Log.e("DEVLOG", "#############  mSkipWord  #############    " + mSkipWord);
                        Log.e("DEVLOG", "#############  mMediaAL.get(k)  #############    " + mMediaAL.get(k));

                        // Commas become spaces and get trimmed before a case-insensitive compare.
                        // With the line "Ella es, una amiga" and skip words "es;una", word 1
                        // ("es,") matches es and word 2 matches una, so mSkipWordPos becomes [1,
                        // 2].
                        if (mMediaAL.get(k).replace(',', ' ').trim().equalsIgnoreCase(mSkipWord)) {
                            Log.e("DEVLOG", "#############  k  #############    " + k);
                            // A word that matches two skip-list entries is recorded and replaced
                            // twice.
                            mSkipWordPos.add(k);
                            spanishLayout = getLayoutInflater().inflate(R.layout.playedittext, null);
                            EditText mEditText = (EditText) spanishLayout.findViewById(R.id.wordEdit);
                            mEditText.setOnTouchListener(new View.OnTouchListener() {
                                // Hides the help text once the user starts typing
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (helpTv.getVisibility() == View.VISIBLE) {
                                        Utility.startSlideBottomHelpAnimation(FillBlankExercise.this, helpTv);
                                    }
                                    return false;
                                }
                            });
                            mEditText.setId(k);
                            StringBuilder mHintText = new StringBuilder();
                            // The hint shows one underscore per letter, so una gets three.
                            for (int l = 0; l < mSkipWord.length(); l++) {
                                mHintText.append('_');
                            }
                            mEditText.setHint(mHintText.toString());
                            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                    mSkipWord.length())});
                            // Removing the view and then adding at k keeps the child index equal
                            // to the word index, which checkResult relies on when it reads the
                            // fields through mSkipWordPos.
                            mSpanisLin.removeViewAt(k);
                            mSpanisLin.addView(spanishLayout, k);
                        }
                    }
                }
            } else {
                // All questions are done, so mScore is stored against the saved high score for
                // this exercise and lesson.
                Utility.saveScores(mScore, mHighScore, mExerciseNo, mLessonNo, this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (helpTv.getVisibility() == View.GONE) {
            Utility.showQuitDialog(FillBlankExercise.this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins the line's words at the blanks and the typed values, both in mSkipWordPos order, so a
     * skip word blanked twice is expected twice. It then compares the two case-insensitively,
     * commas aside. Each blank is capped at its word's length, so with skip words "es" and "una"
     * only "es" + "una" can make "esuna".
     */
    private void checkResult() {
        StringBuilder mEditTextVal = new StringBuilder();
        StringBuilder mMediaVal = new StringBuilder();
        ArrayList<String> mMediaAL = Utility.getSpaceDelimitedStrings(mSpanisLine);
        int i;
        for (i = 0; i < mSkipWordPos.size(); i++) {
            // Builds the expected text; positions [1, 2] of "Ella es, una amiga" give esuna.
            mMediaVal.append(mMediaAL.get(mSkipWordPos.get(i)).replace(',', ' ').trim());
        }

        for (i = 0; i < mSkipWordPos.size(); i++) {
            Log.e("DEVLOG", "Val  mSkipWordPos.get(i)   " + mSkipWordPos.get(i));
            // The child at each word index is the inflated input layout, and its first child is
            // the EditText.
            LinearLayout ll = (LinearLayout) mSpanisLin.getChildAt(mSkipWordPos.get(i));
            String mVal = ((EditText) ll.getChildAt(0)).getText().toString();
            Log.e("DEVLOG", "Val  length   " + mVal);
            mEditTextVal.append(mVal);
        }
        Log.e("DEVLOG", "Media  val   " + mMediaVal.toString());
        Log.e("DEVLOG", "Edittext  val   " + mEditTextVal.toString());
        if (mEditTextVal.toString().equalsIgnoreCase(mMediaVal.toString())) {
            mSpanisLin.setBackgroundResource(R.drawable.answer_row_bg_blue);
            Utility.playSound(this, "correct_answer.mp3");
            // Points drop with wrong checks: 10 on the first check, 5 after one miss, and 3 after
            // two or more.
            if (mNumOfTry == 0) {
                mScore = mScore + 10;
                calculateScore(10);
            } else if (mNumOfTry == 1) {
                mScore = mScore + 5;
                calculateScore(5);
            } else {
                mScore = mScore + 3;
                calculateScore(3);
            }
            // Reset so the next question starts again at the full 10 points.
            mNumOfTry = 0;

            mNextBtn.setVisibility(View.VISIBLE);
            mNextBtn.startAnimation(Utility.getBlinkAnimation());
        } else {
            mSpanisLin.setBackgroundResource(R.drawable.red_bar);
            Utility.playSound(this, "try_again.mp3");

            mNumOfTry++;
            // With a try-again count of 2, wrong checks 1 and 2 offer Try again. The third wrong
            // check resets the count and offers Next and Show answer instead.
            if (mNumOfTry > mTryAgainCount) {
                mNumOfTry = 0;
                mNextBtn.setVisibility(View.VISIBLE);
                mNextBtn.startAnimation(Utility.getBlinkAnimation());
                mShowAnswerBtn.setVisibility(View.VISIBLE);
            } else {
                mTryAgain.setVisibility(View.VISIBLE);
                mTryAgain.startAnimation(Utility.getBlinkAnimation());
            }
        }
    }

    /**
     * Called once for each question left behind, both by the Next button and by onTimeUp.
     */
    private void updateRemainingQuesCounter() {
        mRemainingQueCounter--;
        mQuestionCounter.setText(String.format(this.getString(R.string.questions_counter_text),
                mRemainingQueCounter));
    }

    /**
     * Shows count and fades it out over one second, then recurses with count - 1, so starting from
     * 3 takes three fades. When the step that reaches zero ends, it hides the countdown text,
     * reveals the game views, starts the help animation and builds the first question.
     */
    private void countDown(final TextView tv, final int count) {
        if (count == 0) {
            tv.setText("");
        } else {
            tv.setText("" + count);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int mCount = count - 1;
                    countDown(tv, mCount);
                    if (mCount == 0) {
                        mTimeCountDown.setText("1");
                        mSector.setVisibility(View.VISIBLE);
                        mScoreViewLL.setVisibility(View.VISIBLE);
                        mMainScrollView.setVisibility(View.VISIBLE);
                        mTimeCountDown.setVisibility(View.INVISIBLE);
                        Utility.startSlideUpHelpAnimation(FillBlankExercise.this,
                                getString(R.string.fill_blank_exer_help_msg), helpTv);
                        startExercise();
                        // queSize is only known after startExercise has run, so the counter is
                        // seeded here.
                        mRemainingQueCounter = queSize;
                        mQuestionCounter.setText(String.format(FillBlankExercise.this.getString(R.string.questions_counter_text),
                                mRemainingQueCounter));
                    }
                }
            });
            tv.startAnimation(animation);
        }
    }

    /**
     * Score Counter
     */
    private void calculateScore(final int counter) {
        // Counts the shown score up by counter points. A background thread posts one increment to
        // the UI thread about every 2 ms, so 10 points take about 20 ms. mCurrentScore changes
        // only inside those posted runnables, while mScore already holds the real total.
        new Thread(new Runnable() {
            int score_counter = 0;

            public void run() {
                while (score_counter < counter) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    // update TextView here!
                    mScoreTextView.post(new Runnable() {
                        public void run() {
                            mScoreTextView.setText("" + (++mCurrentScore));
                        }
                    });
                    score_counter++;
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.showanswer:
                // Replaces the blanks with the full line as plain words.
                mSpanisLin.removeAllViews();
                mShowAnswerBtn.setVisibility(View.GONE);
                showAnswer();
                break;
            case R.id.nextbtn:
                // Moves to the next question; when this passes the last one, startExercise saves
                // the scores instead of building a question.
                mQueNo = mQueNo + 1;
                updateRemainingQuesCounter();
                mNextBtn.clearAnimation();
                mCheckAnsBtn.setVisibility(View.VISIBLE);
                mShowAnswerBtn.setVisibility(View.GONE);
                mSpanisLin.removeAllViews();
                startExercise();
                break;
            // Rebuilds the same question with empty fields. mNumOfTry is kept, so a later correct
            // check scores fewer points.
            case R.id.tryagainbtn:
                mTryAgain.clearAnimation();
                mCheckAnsBtn.setVisibility(View.VISIBLE);
                mTryAgain.setVisibility(View.GONE);
                mSpanisLin.removeAllViews();
                startExercise();
                break;
            case R.id.checkAnsbtn:
                // Stays hidden until a verdict; the Next and Try again handlers show it again.
                mCheckAnsBtn.setVisibility(View.GONE);
                checkResult();
                break;
        }
    }

    /**
     * This is the timer callback from Utility. It moves past the current question the way Next
     * does, but adds no points for it.
     */
    @Override
    public void onTimeUp() {
        Log.d(TAG, "# onTimeUp #  ");
        // The skipped question's tries and verdict buttons don't carry over to the next one.
        mNumOfTry = 0;
        mCheckAnsBtn.setVisibility(View.VISIBLE);
        mTryAgain.clearAnimation();
        mTryAgain.setVisibility(View.GONE);
        mShowAnswerBtn.setVisibility(View.GONE);
        mSpanisLin.removeAllViews();
        mQueNo = mQueNo + 1;
        updateRemainingQuesCounter();
        startExercise();
    }

    /**
     * Lays out the line at mQueNo again as plain word views on the neutral background. The Next
     * button that checkResult already showed is used to move on.
     */
    private void showAnswer() {
        mSpanisLine = mPlayDataAL.get(mExerciseNo).mMediaAL.get(mQueNo);
        ArrayList<String> mMediaAL = Utility.getSpaceDelimitedStrings(mSpanisLine);
        mSpanisLin.setBackgroundResource(R.drawable.c);
        for (int i = 0; i < mMediaAL.size(); i++) {
            spanishLayout = getLayoutInflater().inflate(R.layout.playtext, null);
            TextView mText = (TextView) spanishLayout.findViewById(R.id.wordText);
            mText.setId(i);
            mText.setText(mMediaAL.get(i));
            spanishLayout.setId(i);
            mSpanisLin.addView(spanishLayout);
        }
    }
}
