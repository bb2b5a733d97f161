/*
 * Runs a word-ordering exercise: for each question it builds a pool of shuffled word buttons, and
 * the user moves them into an answer box by tapping or by long-press dragging. The words come from
 * the answer line split on spaces, and types 7 and 8 add alternate words from a
 * semicolon-separated list. When the answer box holds as many words as the answer line,
 * checkResult compares the joined text case-insensitively, awards 10, 5 or 3 points and offers Try
 * Again or Show Answer. Lessons whose number is a multiple of 3 first run a 3-2-1 countdown and
 * then a per-question timer whose onTimeUp skips ahead. Questions are read from the static
 * mPlayDataAL by mExerciseNo and mQueNo, and scores are saved once mQueNo passes the last
 * question.
 */
package com.welritia.ingles.activity;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.View.DragShadowBuilder;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.callback.DragDropCallback;
import com.welritia.ingles.model.PlayData;
import com.welritia.ingles.util.ExerciseTimeCounter;
import com.welritia.ingles.util.FlowLayout;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;
import com.welritia.ingles.view.CircleProgress;
import com.welritia.ingles.view.CustomTextViewBoldItalic;

import java.util.ArrayList;
import java.util.Collections;

import static com.welritia.ingles.util.Utility.PT_BASE_LEVEL;
import static com.welritia.ingles.util.Utility.PT_VERSION;
import static com.welritia.ingles.util.Utility.getBaseLevel;
import static com.welritia.ingles.util.Utility.getExcercise3AudioPath;
import static com.welritia.ingles.util.Utility.getTryAgainCount;
import static com.welritia.ingles.util.Utility.growFromMiddleAnim;
import static com.welritia.ingles.util.Utility.postDragAction;
import static com.welritia.ingles.util.Utility.saveScores;
import static com.welritia.ingles.util.Utility.setCountDownTimer;
import static com.welritia.ingles.util.Utility.showQuitDialog;
import static com.welritia.ingles.util.Utility.startSlideBottomHelpAnimation;
import static com.welritia.ingles.util.Utility.startSlideUpHelpAnimation;
import static com.welritia.ingles.util.Utility.stopCountDown;

/**
 * Exercise screen in which the user arranges shuffled words into the
 * correct sentence (exercise types 4, 6, 7 and 8).
 */

public class ArrangeWordsExercise extends AppCompatActivity implements
        View.OnClickListener, View.OnDragListener,
        View.OnLongClickListener, DragDropCallback,
        Utility.CountDownTimerCallback {


    private static final String TAG = ArrangeWordsExercise.class.getName();

    /**
     * mNumOfTry counts wrong attempts on the current question and sets the points for a correct
     * answer. It is reset on a correct answer, when the tries run out, and on time-up. mScore
     * accumulates the awarded points. mExerciseNo indexes mPlayDataAL and is never changed in this
     * class.
     */
    private int mNumOfTry = 0, mRemainingQueCounter, mLessonNo, mQueNo, mScore = 0, mExerciseNo = 0;

    /**
     * mEngLinTv holds the question text for types 4 and 7, and mTimeCountDown holds the countdown
     * digits.
     */
    private TextView mToolTipBottom, mEngLinTv, mTimeCountDown, mScoreTextView, mQuestionCounter;

    /**
     * mInputBoxLin is the answer box and mSpanisLin is the pool of shuffled words; postDragDrop
     * replaces both with the layouts it is given.
     */
    private FlowLayout mInputBoxLin, mSpanisLin;

    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    private ImageButton mNextBtn, mTryAgain, mUndoBtn, mShowAnswerBtn;

    private SharedPreferences.Editor mEdit;

    /**
     * Holds the answer words plus any alternates for the current question, shuffled in place
     * before the buttons are built.
     */
    private ArrayList<String> mMediaAL;

    private MediaPlayer player = null;

    /**
     * mSpanisLine is the expected answer line; checkResult compares against it and Show Answer
     * displays it.
     */
    private String mMediaAlt1, mSpanisLine;

    public ExerciseTimeCounter counter;

    private LinearLayout mInputBoxParent,mParentLinerLayout;

    private Toolbar mToolbar;

    /**
     * mCountDownVisible is true when the lesson number is a multiple of 3; such lessons get the
     * 3-2-1 countdown and a timer on each question.
     */
    private boolean isSubscriped, mCountDownVisible;

    private ImageView mPlayBtn,mGameInfo;

    private CircleProgress mSector;

    /**
     * mCurrentScore is the shown score, raised one point at a time by calculateScore.
     * mMediaWordsCount is the word count of the answer line without alternates, and the answer is
     * checked when the answer box reaches it. mTryAgainCount is the number of retries allowed.
     */
    private int mHighScore, queSize, mExerciseType, mTryAgainCount, mCurrentScore = 0,mMediaWordsCount;

    /**
     * Set from Utility.mPlayDataAL in onCreate. Each element holds the lists mDescriptionAL,
     * mMediaAL and mMediaAlt1Al, all read at the same question index mQueNo.
     */
    public static ArrayList<PlayData> mPlayDataAL;

    private SharedPreferences mSharedPref;

    /**
     * Assigned only for exercise type 4.
     */
    int baseLevel;

    /**
     * True while a question clip is playing, so further taps on the play button do nothing until
     * playback completes.
     */
    private boolean mSoundPlayFlag;

    /**
     * Its visibility decides whether Back and Up ask for confirmation before leaving.
     */
    private TextView helpTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// keep
        // screen
        // on
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// full
        // screen
        setContentView(R.layout.arrange_words_exercise);

        /** Set subscription status of user **/
        isSubscriped = PreferenceConnector.readBoolean(this, "isSubscriped", false);

        // The intent must carry extras, because getExtras() is dereferenced directly.
        mLessonNo = this.getIntent().getExtras().getInt("LESSON_NO");// lesson number
        mExerciseType = getIntent().getExtras().getInt("EXERCISE_TYPE");
        Log.d("JORDAN", "# mExerciseType # : " + mExerciseType);
        Log.d("JORDAN", "# mLessonNo # : " + mLessonNo);
        initViewes();

        // Only type 4 turns the lesson number into an absolute level. For example, with HT_Version
        // set and a base level of 5, lesson 2 becomes 2 + 5 - 1 = 6. Otherwise, if PT_VERSION is
        // set, PT_BASE_LEVEL is added.
        if (mExerciseType == 4) {
            boolean changeVersion = PreferenceConnector.readBoolean(this, "HT_Version", false);

            if (changeVersion) {
                baseLevel = getBaseLevel(ArrangeWordsExercise.this);
                mLessonNo = mLessonNo + baseLevel - 1;
            } else if (PT_VERSION) {
                mLessonNo = mLessonNo + PT_BASE_LEVEL;
            } else {
                baseLevel = mLessonNo;
            }
        }

        // The remapped lesson number keys the retry count and the stored high score; lesson 6, for
        // instance, reads "LEVEL_6_HIGH_SCORE".
        mSharedPref = getSharedPreferences("level_status", MODE_PRIVATE);
        mTryAgainCount = getTryAgainCount(mLessonNo);
        mHighScore = mSharedPref.getInt("LEVEL_" + mLessonNo + "_HIGH_SCORE", 0);

        // If Utility has not filled this list, it stays null and startExercise builds no question.
        mPlayDataAL = Utility.mPlayDataAL;

        // Lessons 3, 6, 9 and so on hide the exercise UI and start the countdown, and
        // startExercise runs only when the countdown finishes. All other lessons start at once.
        if (mLessonNo % 3 == 0) {

            mCountDownVisible = true;

            mSector.setVisibility(View.INVISIBLE);
            mParentLinerLayout.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
            countDown(mTimeCountDown,3);

        } else {
            mCountDownVisible = false;

            mSector.setVisibility(View.INVISIBLE);
            startExercise();
        }
        // In the countdown branch queSize is still 0 at this point; countDown sets the counter
        // again after startExercise has filled queSize.
        mRemainingQueCounter = queSize;
        mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text), mRemainingQueCounter));

        // The help text slides up here only when there is no countdown; otherwise
        // startHelpViewAnimation shows it afterwards. Types 6 and 8 are played as audio with the
        // text hidden, while types 4 and 7 show the text with no play button.
        switch (mExerciseType) {
            case 6:
                if (!mCountDownVisible)
                    startSlideUpHelpAnimation(this, getString(R.string.exer_6_help_msg), helpTv);

                mPlayBtn.setVisibility(View.VISIBLE);
                mEngLinTv.setVisibility(View.INVISIBLE);
                break;

            case 7:
                if (!mCountDownVisible)
                    startSlideUpHelpAnimation(this, getString(R.string.exer_7_help_msg), helpTv);

                mPlayBtn.setVisibility(View.INVISIBLE);
                mEngLinTv.setVisibility(View.VISIBLE);
                break;

            case 8:
                if (!mCountDownVisible)
                    startSlideUpHelpAnimation(this, getString(R.string.exer_8_help_msg), helpTv);

                mPlayBtn.setVisibility(View.VISIBLE);
                mEngLinTv.setVisibility(View.INVISIBLE);
                break;

            case 4:
                if (!mCountDownVisible)
                    startSlideUpHelpAnimation(this, getString(R.string.exer_4_help_msg), helpTv);

                mPlayBtn.setVisibility(View.INVISIBLE);
                mEngLinTv.setVisibility(View.VISIBLE);
                break;
        }

    }

    /** Method to initialize VIews **/
    private void initViewes() {

        mSector = (CircleProgress) findViewById(R.id.sector);

        mQuestionCounter = (TextView) findViewById(R.id.question_counter_tv);
        mQuestionCounter.setVisibility(View.VISIBLE);

        mTimeCountDown = (TextView) findViewById(R.id.timeCountDown);
        mParentLinerLayout = (LinearLayout) findViewById(R.id.parentLinearLayout);
        mInputBoxParent = (LinearLayout) findViewById(R.id.inputBoxParent);

        /** Setup toolbar View **/
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CustomTextViewBoldItalic title = (CustomTextViewBoldItalic)findViewById(R.id.toolbar_title);
        title.setVisibility(View.GONE);

        // Up follows the same rule as onBackPressed: a quit dialog when the help text is GONE, and
        // a direct finish otherwise.
        mToolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helpTv.getVisibility() == View.GONE ) {
                    showQuitDialog(ArrangeWordsExercise.this);
                }else {
                    finish();
                }
            }
        });
        ImageView mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setVisibility(View.GONE);

        helpTv = (TextView) findViewById(R.id.helpTv);

        // Ten seconds after setup, the help text slides away if it is still visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (helpTv.getVisibility() == View.VISIBLE)
                    startSlideBottomHelpAnimation(ArrangeWordsExercise.this, helpTv);
            }
        }, 10000);

        mScoreTextView = (TextView) findViewById(R.id.score_tv);
        mScoreTextView.setVisibility(View.VISIBLE);

        mUndoBtn = (ImageButton) findViewById(R.id.undobtn);
        mUndoBtn.setOnClickListener(this);

        mNextBtn = (ImageButton) findViewById(R.id.nextbtn);
        mNextBtn.setOnClickListener(this);

        mShowAnswerBtn = (ImageButton) findViewById(R.id.showanswer);
        mShowAnswerBtn.setOnClickListener(this);

        mInputBoxLin = (FlowLayout) findViewById(R.id.inputBoxLin);
        mSpanisLin = (FlowLayout) findViewById(R.id.spanisLin);

        mTryAgain = (ImageButton) findViewById(R.id.tryagainbtn);
        mTryAgain.setOnClickListener(this);

        mEngLinTv = (TextView) findViewById(R.id.englishLine);

        mPlayBtn = (ImageView) findViewById(R.id.playBtn);
        mPlayBtn.setOnClickListener(this);
    }

    /**
     * Sets up the exercise UI for the current question: shuffles the words
     * of the answer line and shows them as buttons
     */
    private void startExercise() {

        // Both layouts are emptied and the word count reset, so every call rebuilds the current
        // question from scratch. Undo, Try Again, Next and time-up all rely on this.
        mInputBoxLin.removeAllViews();
        mSpanisLin.removeAllViews();
        mMediaWordsCount = 0;

        // On timed lessons setCountDownTimer is called on every rebuild, including undo and try
        // again.
        if (mCountDownVisible) {
            setCountDownTimer(this, mSector);
        }

        mNextBtn.setVisibility(View.GONE);
        mInputBoxParent.setBackgroundResource(R.drawable.answer_row_bg_blue);


        if (mExerciseType == 6) {
            Utility.playButtonAnimation(this, mPlayBtn);
        }

        if (mPlayDataAL != null) {


            // The number of questions is taken from the size of the description list.
            queSize = mPlayDataAL.get(mExerciseNo).mDescriptionAL.size();

            // Once mQueNo passes the last question, scores are saved instead of building a new
            // question.
            if (mQueNo < queSize) {

                Log.d("JORDAN","# mExerciseType : # " + mExerciseType);
                if (mExerciseType == 4 || mExerciseType == 7) {
                    initSpanishQuestionText();
                }

                mSpanisLine = mPlayDataAL.get(mExerciseNo).mMediaAL.get(mQueNo);

                Log.e("JORDAN", "SPANIS LINE ------------->   " + mSpanisLine);

                // The word count is taken before alternates are appended. With three words and two
                // alternates, five buttons appear, but the check runs once three words sit in the
                // answer box.
                mMediaAL = Utility.getSpaceDelimitedStrings(mSpanisLine);

                mMediaWordsCount = mMediaAL.size();
                Log.e("JORDAN", "mMediaWordsCount ------------>   " + mMediaWordsCount);

                /** exercise types 7 and 8 also show ALTERNATE WORDS **/
                if (mExerciseType == 7 || mExerciseType == 8) {
                    addAlt1Media();
                }

                // Shuffling after the alternates are added mixes the distractors in with the real
                // words.
                Collections.shuffle(mMediaAL);

                int i = 0;
                for (String text : mMediaAL) {
                    // The row and its button share the id i, the word's position in the shuffled
                    // list. The tap handler uses that id to find the row in whichever layout
                    // currently holds it.
                    View row = getLayoutInflater().inflate(R.layout.playbutton,mInputBoxLin, false);
                    row.setId(i);

                    mInputBoxLin.setOnDragListener(this);
                    Button but = (Button) row.findViewById(R.id.wordBtn);
                    but.setId(i);

                    but.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            mUndoBtn.setVisibility(View.VISIBLE);
                            Utility.playSound(ArrangeWordsExercise.this,"tap_sound.mp3");

                            // The row is looked up in the pool and in the answer box. The button's
                            // grandparent (button, then row, then container) decides which way the
                            // row moves.
                            LinearLayout ll = (LinearLayout) mSpanisLin
                                    .findViewById(v.getId());

                            LinearLayout llInputLine = (LinearLayout) mInputBoxLin
                                    .findViewById(v.getId());

                            Button bt = null;
                            if(ll != null){
                                bt = (Button) ll.getChildAt(0);
                            }else if(llInputLine != null){
                                bt = (Button) llInputLine.getChildAt(0);
                            }

                            if(bt.getParent().getParent() == mSpanisLin){
                                Log.e("JORDAN", "I am Spanis Lin " );
                                mSpanisLin.removeView(ll);
                                mInputBoxLin.addView(ll);
                                growFromMiddleAnim(ArrangeWordsExercise.this, ll);
                            } else if(bt.getParent().getParent() == mInputBoxLin){
                                Log.e("JORDAN", "I am InputBoxLin " );
                                mInputBoxLin.removeView(llInputLine);
                                mSpanisLin.addView(llInputLine);
                            }

                            // Only a tap that brings the answer box up to the answer's word count
                            // triggers the check.
                            if (mMediaWordsCount == mInputBoxLin.getChildCount()) {
                                checkResult();
                            }
                        }
                    });

                    // Words are shown in upper case; checkResult lowercases both sides, so case
                    // never affects the verdict.
                    but.setText(text.toUpperCase());

                    mSpanisLin.addView(row);

                    // A long press starts a drag, and the button also listens for drag events on
                    // itself.
                    but.setOnLongClickListener(this);
                    but.setOnDragListener(this);

                    i++;
                }

            } else {
                // All questions are answered, so the score and high score are saved.
                saveScores(mScore, mHighScore, mExerciseNo, mLessonNo, this);
            }

        }

    }


    // method to check result
    private void checkResult() {

            Log.e("JORDAN", "SPANIS checkResult  " );

        StringBuilder mSpanisString = new StringBuilder();

        // Joins the button texts with single spaces in answer-box order, disabling each button so
        // no word can move after the verdict. Every child must be a row holding a button, which
        // holds because the verdict icon is added after this loop.
        for (int i = 0; i < mInputBoxLin.getChildCount(); i++) {
            LinearLayout ll = (LinearLayout) mInputBoxLin.getChildAt(i);
            Button button = (Button) ll.getChildAt(0);
            button.setEnabled(false);
            String spnisWord = button.getText().toString();

            Log.e("JORDAN", "SPANIS WORD  " + spnisWord);

            if(i == 0){
                mSpanisString.append(spnisWord);
            }else{
                mSpanisString.append(" ").append(spnisWord);
            }
        }

        Log.e("JORDAN", "SPANIS mSpanisString  " + mSpanisString);

        // Both sides are trimmed and lowercased before comparing. For example, the line "El gato "
        // and the joined "EL GATO" both become "el gato" and count as correct.
        if (mSpanisLine.trim().toLowerCase().equals(mSpanisString.toString().trim().toLowerCase())) {

            mInputBoxParent.setBackgroundResource(R.drawable.c);

            ImageView correctImg = new ImageView(ArrangeWordsExercise.this);
            correctImg.setImageResource(R.drawable.correct_sign);
            mInputBoxLin.addView(correctImg);

            correctImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNextBtn.performClick();
                }
            });

            Utility.playSound(ArrangeWordsExercise.this,"correct_answer.mp3");

            // A first-try answer earns 10 points, an answer after one wrong try earns 5, and later
            // answers earn 3. The total and the animated display rise by the same amount.
            if (mNumOfTry == 0) {
                mScore += 10;
                calculateScore(10);
            } else if (mNumOfTry == 1) {
                mScore += 5;
                calculateScore(5);
            } else {
                mScore += 3;
                calculateScore(3);
            }
            PreferenceConnector.writeInteger(this, "CurrentScrore", mScore);
            mNumOfTry = 0;
            mNextBtn.setVisibility(View.VISIBLE);
            mUndoBtn.setVisibility(View.INVISIBLE);

            mNextBtn.startAnimation(Utility.getBlinkAnimation());

        } else {
            mInputBoxParent.setBackgroundResource(R.drawable.red_bar);

            ImageView crossImg = new ImageView(ArrangeWordsExercise.this);
            crossImg.setImageResource(R.drawable.cross_icon);

            mInputBoxLin.addView(crossImg);

            crossImg.setOnClickListener(new OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Once the tries are used up Try Again stays hidden and the cross does nothing.
                    if (mTryAgain.getVisibility() == View.VISIBLE) {
                        mTryAgain.performClick();
                    }
                }
            });

            Utility.playSound(ArrangeWordsExercise.this,"try_again.mp3");

            // Example with mTryAgainCount 2: the first and second wrong tries show Try Again, and
            // the third (3 > 2) reveals Show Answer and Next and resets the tries.
            mNumOfTry = mNumOfTry + 1;
            if (mNumOfTry > mTryAgainCount) {
                mNumOfTry = 0;

                mShowAnswerBtn.setVisibility(View.VISIBLE);
                mNextBtn.setVisibility(View.VISIBLE);
                mNextBtn.startAnimation(Utility.getBlinkAnimation());
                mUndoBtn.setVisibility(View.INVISIBLE);

            } else {

                mTryAgain.startAnimation(Utility.getBlinkAnimation());
                mTryAgain.setVisibility(View.VISIBLE);
                mUndoBtn.setVisibility(View.INVISIBLE);



            }
        }
    }

    // method to show the question text
    private void initSpanishQuestionText() {

        // The question text comes from the description list at the current index. For types 6 and
        // 8 the same description names the audio file in onClick.
        String description = mPlayDataAL.get(mExerciseNo).mDescriptionAL.get(mQueNo);
        String dUpper = description.toUpperCase();

        mEngLinTv.setText(dUpper);
        Log.d("JORDAN","# dUpper : #" + dUpper);

        Animation growAnimation= AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);

        mEngLinTv.startAnimation(growAnimation);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onDrag(View layoutview, DragEvent dragevent) {
        switch (dragevent.getAction()) {

            case DragEvent.ACTION_DRAG_STARTED:
                Log.d("", "Drag event started");
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d("", "Drag event entered into " + layoutview.toString());
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                Log.d("", "Drag event exited from " + layoutview.toString());
                break;

            case DragEvent.ACTION_DROP:
                Log.d("", "Dropped");
                postDragAction(this,this,layoutview,dragevent,mSpanisLin,mInputBoxLin);
                break;

            case DragEvent.ACTION_DRAG_ENDED:
                Log.d("", "Drag ended" + dragevent.getResult());

                // The local state is the dragged button, hidden in onLongClick. It is made visible
                // again when the drag ends, whether or not the drop succeeded, and the change is
                // posted so it runs after the current event dispatch.
                final View v = (View) dragevent.getLocalState();
                v.post(new Runnable() {

                    @Override
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                    }
                });
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * listener method on drag drop completed
     */
    @Override
    public void postDragDrop(FlowLayout poolLayout, FlowLayout inputLayout) {

        // Keeps the layouts passed back by the drop handling, so later taps and checks use them.
        mSpanisLin = poolLayout;
        mInputBoxLin = inputLayout;

        // As with taps, the answer is checked once the answer box holds as many words as the
        // answer, however many distractors remain in the pool. The 100 ms delay runs the check
        // after the current drag event has been handled.
        if (mMediaWordsCount == mInputBoxLin.getChildCount()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkResult();
                }
            },100);
        }

    }

    @Override
    public boolean onLongClick(View view) {

        Log.e("", "id:" + view.getId());

        DragShadowBuilder shadowBuilder = new DragShadowBuilder(view);
        // The view is passed as local state so that onDrag can restore its visibility at
        // ACTION_DRAG_ENDED; it is hidden so that only the shadow shows while dragging.
        view.startDrag(null, shadowBuilder, view, 0);
        view.setVisibility(View.INVISIBLE);

        return true;
    }

    /** To generate score **/
    private void calculateScore(final int counter) {

        // A background thread counts up to counter in 100 ms steps and posts each increment to the
        // score view, so mCurrentScore changes only on the UI thread. For example, 5 points make
        // the display climb by 5 over about half a second.
        new Thread(new Runnable() {
            int score_counter = 0;

            @Override
            public void run() {

                while (score_counter < counter) {
                    try {
                        Thread.sleep(100);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mScoreTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            mScoreTextView.setText("" + (++mCurrentScore));
                        }
                    });
                    score_counter++;
                }

            }
        }).start();
        mScoreTextView.startAnimation(Utility.getBlinkAnimationFast());
    }

    /** Activity life cycle methods **/
    @Override
    protected void onPause() {
        super.onPause();
    }

    /** onClick **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.playBtn:
                if (!mSoundPlayFlag) {
                    if (mQueNo < mPlayDataAL.get(mExerciseNo).mDescriptionAL.size()) {
                        String mPath = "file://" + getExcercise3AudioPath(mLessonNo)
                                + "/"
                                + mPlayDataAL.get(mExerciseNo).mDescriptionAL
                                .get(mQueNo).replace("\\", "").trim();
                        MediaPlayer mediaPlayer = MediaPlayer.create(this,
                                Uri.parse(mPath));

                        if (mediaPlayer != null) {

                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(
                                                MediaPlayer mp) {
                                            mp.release();
                                            mPlayBtn.setEnabled(true);
                                            mSoundPlayFlag = false;
                                        }
                                    });

                            mSoundPlayFlag = true;
                            mediaPlayer.start();
                        }
                    }
                }

                break;

            case R.id.showanswer:

                // Utility.showAnswer is given the answer box and the expected line.
                Utility.showAnswer(this, mInputBoxParent,
                        mInputBoxLin, mSpanisLine, mLessonNo, null, mShowAnswerBtn);

                break;

            case R.id.nextbtn:

                // Next advances the question index and the remaining counter; startExercise saves
                // scores when the index passes the last question.
                mQueNo++;
                updateRemainingQuesCounter();

                mNextBtn.clearAnimation();
                mShowAnswerBtn.setVisibility(View.INVISIBLE);
                mInputBoxLin.removeAllViews();
                startExercise();
                break;

            case R.id.undobtn:

                // Undo rebuilds the same question, returning every word to the pool. mNumOfTry is
                // kept, so earlier wrong tries still lower the points.
                mNextBtn.clearAnimation();
                mTryAgain.clearAnimation();
                Utility.playSound(this,"paper_effect.mp3");

                mTryAgain.setVisibility(View.GONE);
                startExercise();
                break;


            // Try Again clears the wrong answer and rebuilds the same question, with the try count
            // kept.
            case R.id.tryagainbtn:

                mTryAgain.clearAnimation();
                mInputBoxLin.removeAllViews();
                mTryAgain.setVisibility(View.GONE);
                startExercise();

                break;
        }
    }

    /**
     * Shows count, fades it out over one second, then calls itself with count - 1. Starting from 3
     * it shows 3, 2 and 1, and at 0 it clears the text. The caller one level up then reveals the
     * exercise UI, starts the help animation, builds the first question and sets the counter from
     * the now-known queSize.
     */
    private void countDown(final TextView tv, int count) {
        if (count == 0) {
            tv.setText("");
            return;
        }else {

            tv.setText(""+count);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1000);
            final int mCount = count;

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    final int count = mCount - 1;
                    countDown(tv, count);
                    if (count == 0) {
                        mTimeCountDown.setText("1");
                        mSector.setVisibility(View.VISIBLE);
                        mParentLinerLayout.setVisibility(View.VISIBLE);
                        mToolbar.setVisibility(View.VISIBLE);
                        mTimeCountDown.setVisibility(View.INVISIBLE);
                        startHelpViewAnimation();
                        startExercise();

                        mRemainingQueCounter = queSize;
                        mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text), mRemainingQueCounter));
                    }
                }
            });
            tv.startAnimation(animation);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player field when it has been set.
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls stopCountDown when the activity is destroyed.
        stopCountDown();
    }

    @Override
    public void onBackPressed() {
        // While the help text is GONE, Back asks for confirmation instead of leaving at once.
        if (helpTv.getVisibility() == View.GONE) {
            showQuitDialog(ArrangeWordsExercise.this);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTimeUp() {
        // A timed-out question is abandoned: its tries and verdict buttons are cleared, both
        // layouts are emptied, and the next question is built without awarding points.
        Log.d(TAG, "# onTimeUp #  ");
        // The skipped question's tries and verdict buttons don't carry over to the next one.
        mNumOfTry = 0;
        mTryAgain.clearAnimation();
        mTryAgain.setVisibility(View.GONE);
        mShowAnswerBtn.setVisibility(View.INVISIBLE);
        mInputBoxLin.removeAllViews();
        mSpanisLin.removeAllViews();
        mQueNo++;
        updateRemainingQuesCounter();
        startExercise();
    }

    /*
   * Method to add ALTERNATE MEDIA
   */
    private void addAlt1Media() {

        // Alternates are read at the same question index. A null entry means the question has no
        // alternates, and otherwise each semicolon-separated item becomes one more button.
        mMediaAlt1 = mPlayDataAL.get(mExerciseNo).mMediaAlt1Al.get(mQueNo);
        Log.e("JORDAN", "mMediaAlt1 string   ------------->   " + mMediaAlt1);

        if(mMediaAlt1 != null){

            ArrayList<String> mMediaAlt1AL = Utility.getSemicolonDelimitedStrings(mMediaAlt1);
            Log.e("JORDAN", "Size   ------------->   " + mMediaAlt1AL.size());
            // Add alternate media
            for(int j = 0; j < mMediaAlt1AL.size(); j++) {

                Log.e("JORDAN", "ALT WORD ------------->   " + mMediaAlt1AL.get(j));
                mMediaAL.add(mMediaAlt1AL.get(j));
            }
        }
    }

    /**
     * Called on every Next and time-up, so the shown count drops by one per question left behind.
     */
    private void updateRemainingQuesCounter() {
        mRemainingQueCounter--;
        mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text), mRemainingQueCounter));
    }

    /**
     * Repeats the help messages from onCreate for timed lessons, and is called only when their
     * countdown ends.
     */
    private void startHelpViewAnimation() {

        switch (mExerciseType) {

            case 4:
                startSlideUpHelpAnimation(this, getString(R.string.exer_4_help_msg), helpTv);
                break;
            case 6:
                startSlideUpHelpAnimation(this, getString(R.string.exer_6_help_msg), helpTv);
                break;
            case 7:
                startSlideUpHelpAnimation(this, getString(R.string.exer_7_help_msg), helpTv);
                break;
            case 8:
                startSlideUpHelpAnimation(this, getString(R.string.exer_8_help_msg), helpTv);
                break;
        }
    }

}
