/*
 * Runs a fill-in-the-missing-letters drill over the questions of one exercise in
 * Utility.mPlayDataAL. Each word from mMediaAL becomes a row of letter buttons with three letters
 * blanked, above a row of random letter choices that also holds the three removed letters. Taps on
 * choices fill the blanks left to right; when none remain, getWholeWord rebuilds the answer and
 * the touch handler scores it, shows a tick or cross, and offers Next, Try Again or Show Answer.
 * Every control rebuilds the rows through startExercise, which reads mQueNo and, past the last
 * question, saves the scores through Utility. Lessons whose number is a multiple of three first
 * run a three-second countdown, then a one-minute timer and per-question Utility countdowns, whose
 * onTimeUp callback skips to the next question.
 */
package com.welritia.ingles.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.model.PlayData;
import com.welritia.ingles.util.ExerciseTimeCounter;
import com.welritia.ingles.util.FlowLayout;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;
import com.welritia.ingles.view.CircleProgress;
import com.welritia.ingles.view.CustomTextViewBoldItalic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Listens for the Next, Show Answer, Play, Undo and Try Again buttons, and implements the
 * countdown callback whose onTimeUp skips the current question.
 */
public class FillLetterExercise extends AppCompatActivity implements
		View.OnClickListener, Utility.CountDownTimerCallback {
	
	private static final String TAG = FillLetterExercise.class.getName();
	private View spanishLayout;
	private View englishLayout;

	/**
	 * Index of the current question within the current exercise's lists; Next and onTimeUp raise
	 * it, and once it reaches queSize startExercise saves the scores instead of building a row.
	 */
	private int mQueNo;
	/**
	 * Assigned nowhere else, so only the first PlayData of the list is used.
	 */
	private int mExerciseNo = 0;
	private int mLessonNo;
	public ArrayList<PlayData> mPlayDataAL;

	/**
	 * Word of the current question, taken from mMediaAL; splitting and comparison use its trimmed
	 * form.
	 */
	private String mSpanisWord;

	/**
	 * Choice row the learner taps; each choice cell is removed once used, so a letter can't be
	 * placed twice.
	 */
	private FlowLayout mSpanisLin;

	/**
	 * Answer row: one cell per character of the word, three of them blanked with an underscore,
	 * and a tick or cross image appended once the answer is judged.
	 */
	private FlowLayout mInputBoxLin;
	private ImageButton mShowAnswerBtn;
	private ImageButton mNextBtn, mUndoBtn;
	private TextView mEngLinTv;

	private Toolbar mToolbar;

	private SharedPreferences mSharedPref;
	private int mHighScore;
	private SharedPreferences.Editor mEdit;

	/**
	 * Characters of the trimmed word, kept so showAnswer can rebuild the full row.
	 */
	private ArrayList<Character> mSpanisCharAl;

	private ImageButton mTryAgain;
	/**
	 * Wrong answers allowed before the answer is revealed, taken from Utility.getTryAgainCount for
	 * this lesson.
	 */
	private int mTryAgainCount;

	private ExerciseTimeCounter mExerciseTimer;

	private CircleProgress mSector;

	private int mExerciseType;

	private TextView mTimeCountDown;
	/**
	 * True for timed lessons; decides whether startExercise starts the per-question countdown and
	 * when the help message appears.
	 */
	private boolean mCountDownVisible;

	private ImageView mPlayBtn;

	private boolean isSubscriped;

	private ScrollView mainScrollView;

	private TextView helpTv;
	private char mSkipChar = 0;
	private  RelativeLayout mScoreViewLL;
	private  TextView  mQuestionCounter, mScoreTextView;
	/**
	 * Wrong completions of the current question; it sets the points awarded and is reset on a
	 * correct answer, on reveal and on time-up, but not by Try Again or Undo.
	 */
	private int mNumOfTry = 0;
	/**
	 * Running total passed to the timer and to saveScores; mCurrentScore only drives the animated
	 * display.
	 */
	private int mScore = 0;
	/**
	 * Questions left, shown in the toolbar counter; it starts at queSize and drops on Next and on
	 * time-up.
	 */
	private int mRemainingQueCounter;
	private int queSize;
	/**
	 * True while a question clip plays, so Play taps are ignored until the clip completes.
	 */
	private boolean mSoundPlayFlag;
	private int mCurrentScore = 0;


	/**
	 * Reads LESSON_NO and EXERCISE_TYPE from the intent extras, which must be present, then binds
	 * the views and either starts at once or runs the countdown first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_letters_exercise);
		isSubscriped = PreferenceConnector.readBoolean(this, "isSubscriped", false);

		mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
		mExerciseType = getIntent().getExtras().getInt("EXERCISE_TYPE");
		Log.d("ALDEN", "# mExerciseType # : " + mExerciseType);
		Log.d("ALDEN", "# mLessonNo # : " + mLessonNo);
		initViewes();
		
		// Timed lessons: for lesson 6, 6 % 3 == 0, so the exercise area stays hidden while
		// countDown shows 3, 2, 1, and only then is the first question built.
		if(mLessonNo %3==0){
			mCountDownVisible = true;
			mSector.setVisibility(View.INVISIBLE);
			mScoreViewLL.setVisibility(View.INVISIBLE);
			mainScrollView.setVisibility(View.GONE);
			countDown(mTimeCountDown, 3);
		}else{
			mCountDownVisible = false;
			mTimeCountDown.setVisibility(View.VISIBLE);
			mSector.setVisibility(View.INVISIBLE);
			startExercise();
		}
		// queSize is set by startExercise, so in untimed mode this is the real count; in timed
		// mode it is still 0 here, and countDown sets the counter again after building the first
		// question.
		mRemainingQueCounter = queSize;
		mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text),mRemainingQueCounter));
		
		// Type 3 asks with the description as text, type 5 with its audio clip; in timed mode the
		// help message waits until countDown ends.
		switch (mExerciseType) {
		case 3:
			if(!mCountDownVisible){
				Utility.startSlideUpHelpAnimation(this,getString(R.string.exer_3_help_msg),helpTv);
			}
			mPlayBtn.setVisibility(View.INVISIBLE);
			mEngLinTv.setVisibility(View.VISIBLE);
			break;
		case 5:
			if(!mCountDownVisible){
				Utility.startSlideUpHelpAnimation(this,getString(R.string.exer_5_help_msg),helpTv);
			}
			mPlayBtn.setVisibility(View.VISIBLE);
			mEngLinTv.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds views and listeners, reads the try-again allowance and the stored high score, and
	 * takes the shared question list from Utility.mPlayDataAL; it must run before startExercise.
	 */
	private void initViewes() {
		mSector = (CircleProgress) findViewById(R.id.sector);
		helpTv = (TextView) findViewById(R.id.helpTv);
		
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While the help text shows, leaving needs no confirmation; once it is gone, the
				// quit dialog asks first, as onBackPressed also does.
				if(helpTv.getVisibility() ==View.GONE) {
					Utility.showQuitDialog(FillLetterExercise.this);
				} else {
					finish();
				}
			}
		});

		mQuestionCounter = (TextView)findViewById(R.id.question_counter_tv);
		mQuestionCounter.setVisibility(View.VISIBLE);

		CustomTextViewBoldItalic title = (CustomTextViewBoldItalic) findViewById(R.id.toolbar_title);
		title.setVisibility(View.GONE);

		mScoreViewLL = (RelativeLayout)findViewById(R.id.score_ll);

		ImageView mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
		mWtsAppImageView.setVisibility(View.GONE);

		mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
		mTryAgainCount = Utility.getTryAgainCount(mLessonNo);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mSharedPref = getSharedPreferences("level_status",
				Context.MODE_PRIVATE);


		mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
		mTimeCountDown = (TextView)findViewById(R.id.timeCountDown);

		mScoreTextView = (TextView)findViewById(R.id.score_tv);
		mScoreTextView.setVisibility(View.VISIBLE);

		mNextBtn = (ImageButton) findViewById(R.id.nextbtn);
		mNextBtn.setOnClickListener(this);

		mShowAnswerBtn = (ImageButton) findViewById(R.id.showanswer);
		mShowAnswerBtn.setOnClickListener(this);

		mPlayBtn = (ImageView) findViewById(R.id.playBtn);
		mPlayBtn.setOnClickListener(this);

		mUndoBtn = (ImageButton) findViewById(R.id.undobtn);
		mUndoBtn.setOnClickListener(this);

		mInputBoxLin = (FlowLayout) findViewById(R.id.inputBoxLin);
		mSpanisLin = (FlowLayout) findViewById(R.id.spanisLin);

		// The key is built from the lesson, e.g. lesson 4 reads LEVEL_4_HIGH_SCORE from the
		// level_status preferences, with 0 when nothing is stored.
		mHighScore = mSharedPref.getInt("LEVEL_" + mLessonNo + "_HIGH_SCORE",
				0);

		Typeface.createFromAsset(getAssets(),
				"fonts/Asap-Italic.otf");

		mTryAgain = (ImageButton) findViewById(R.id.tryagainbtn);
		mTryAgain.setOnClickListener(this);
		mPlayDataAL = Utility.mPlayDataAL;
		
		mEngLinTv = (TextView) findViewById(R.id.englishLine);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Builds both rows for question mQueNo from scratch; callers clear the rows first, since views
	 * are only appended here.
	 */
	private void startExercise() {
		if(mCountDownVisible){
			// Starts the per-question countdown shown in mSector; only timed lessons have one.
			Utility.setCountDownTimer(this,mSector);
		}
		mNextBtn.setVisibility(View.GONE);
		mInputBoxLin.setBackgroundResource(R.drawable.answer_row_bg_blue);

		Random rnd = new Random();
		if (mPlayDataAL != null) {
			queSize = mPlayDataAL.get(
					mExerciseNo).mDescriptionAL.size();

			if (mQueNo < queSize) {
				if (mExerciseType == 3) {
					initSpanishQuestionText();
				} 
				Log.e("ALDEN", "#######  mQueNo  ###### " + mQueNo);
				mSpanisWord = mPlayDataAL.get(mExerciseNo).mMediaAL.get(mQueNo);
				Log.e("ALDEN", "SPANIS WORD   ---------->  " + mSpanisWord);
				char[] spanisChars = mSpanisWord.trim().toCharArray();
				Log.e("ALDEN", "spanisChars length   ---------->  "
						+ spanisChars.length);
				mSpanisCharAl = splitWordToletter(mSpanisWord.trim());
				Log.e("ALDEN", "mSpanisCharAl length   " + mSpanisCharAl.size());

				int random = (int) (Math.random() * mSpanisCharAl.size());
				Log.e("ALDEN", "Random pos " + random);
				ArrayList<String> mSkipCharArray = new ArrayList<String>();
				ArrayList<Integer> numbers = new ArrayList<Integer>();
				ArrayList<Integer> mRanNo = new ArrayList<Integer>();

				// positions of all non-space letters, three of which get blanked
				for (int charIndex = 0; charIndex < mSpanisCharAl.size(); charIndex++) {
					if (mSpanisCharAl.get(charIndex) != ' ') {
						numbers.add(charIndex);
					}
				}
				// Shuffling and taking the first three gives three distinct blank positions, so
				// the word must hold at least three non-space letters.
				Collections.shuffle(numbers);
				mRanNo.add(numbers.get(0));
				mRanNo.add(numbers.get(1));
				mRanNo.add(numbers.get(2));

				// Cell i holds character i, and both the cell and its button get id i. Spaces stay
				// as hidden buttons, so positions line up with mSpanisCharAl and getWholeWord
				// still reads a space there.
				for (int i = 0; i < mSpanisCharAl.size(); i++) {
					spanishLayout = getLayoutInflater().inflate(
							R.layout.exercise2button, null);
					spanishLayout.setId(i);
					final Button but = (Button) spanishLayout
							.findViewById(R.id.charBtn);
					but.setId(i);
					if(mSpanisCharAl.get(i) == ' ')
					{
						but.setVisibility(View.GONE);

					}
					Log.e("ALDEN", "Character------> "
							+ String.valueOf(mSpanisCharAl.get(i)));
					but.setText(mSpanisCharAl.get(i).toString().toUpperCase());
					but.setTextColor(Color.BLACK);
					mInputBoxLin.addView(spanishLayout);
				}

				// Blanks the chosen cells and records each removed letter in mSkipCharArray in the
				// same order as mRanNo.
				for (int i = 0; i < mRanNo.size(); i++) {
					LinearLayout ll = (LinearLayout) mInputBoxLin
							.getChildAt(mRanNo.get(i));
					Button btn = (Button) ll.getChildAt(0);
					mSkipCharArray.add(btn.getText().toString());
					btn.setText("_");
					Log.e("ALDEN", "######## RANDOM VAL ########   "
							+ String.valueOf(mRanNo.get(i)) + "count "
							+ ll.getChildCount());
				}

				// One random letter A to Z per character of the word, spaces included, so the
				// choice row has as many cells as the answer row.
				for (int i = 0; i < mSpanisCharAl.size(); i++) {
					englishLayout = getLayoutInflater().inflate(
							R.layout.exercise2button, null);
					englishLayout.setId(i);
					final Button but = (Button) englishLayout
							.findViewById(R.id.charBtn);
					but.setId(i);
					char c = (char) (rnd.nextInt(26) + 'a');
					Log.e("ALDEN", "RANDOM CGAR---------->" + c);
					String characters = c + "";

					but.setText(characters.toUpperCase());
					but.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// Once judged, the row ends with the tick or cross image: later taps are ignored.
								if (!(mInputBoxLin.getChildAt(mInputBoxLin.getChildCount() - 1) instanceof LinearLayout)) {
									return true;
								}
								// Undo becomes available once a letter has been placed.
								mUndoBtn.setVisibility(View.VISIBLE);
								if(helpTv.getVisibility() == View.VISIBLE)
								{
									Utility.startSlideBottomHelpAnimation(FillLetterExercise.this,helpTv);
								}
								Utility.playSound(FillLetterExercise.this,
										"tap_sound.mp3");
								
								// Blanks fill strictly left to right: the tapped letter goes into
								// the first cell still showing an underscore, whichever blank the
								// learner meant.
								String mAnswerChar = but.getText().toString();

								// fill the first blank in the answer row
								for (int j = 0; j < mInputBoxLin
										.getChildCount(); j++) {
									LinearLayout ll = (LinearLayout) mInputBoxLin
											.getChildAt(j);
									View view = ll.getChildAt(0);
									if (view instanceof Button) {
										String charVal = ((Button) view)
												.getText().toString();

										Log.e("ALDEN",
												"##########  CHAR #########   "
														+ charVal);
										if (charVal.equalsIgnoreCase("_")) {
											((Button) ((LinearLayout) mInputBoxLin
													.getChildAt(j))
													.getChildAt(0))
													.setText(mAnswerChar);
											break;
										}
									}
								}

								// The cell and its button share id i; findViewById meets the cell
								// before its child, so the whole choice cell is removed.
								LinearLayout ll = (LinearLayout) mSpanisLin
										.findViewById(v.getId());
								mSpanisLin.removeView(ll);

								// Judging starts only when no underscore is left; for the word
								// "cat", filling C, A, T gives "CAT", which matches the uppercased
								// trimmed word.
								String mFinalWord = getWholeWord().toString().trim();
								Log.e("ALDEN",
										"#########  COrrect mFinalWord   ###########   "
												+ mFinalWord + " kkkkk");
								Log.e("ALDEN",
										"#########  COrrect mSpanisWord  ###########   "
												+ mSpanisWord + " kkkkk");
								if (!mFinalWord.contains("_")) {
									if (mFinalWord.toUpperCase().equals(mSpanisWord.trim().toUpperCase())) {
										final ImageView correctImg= new ImageView(FillLetterExercise.this);
										correctImg.setImageResource(R.drawable.correct_sign);
										mInputBoxLin.addView(correctImg);
										correctImg.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												mNextBtn.performClick();
											}
										});
										mInputBoxLin.setBackgroundResource(R.drawable.c);
										
										Log.e("ALDEN",
												"#########  COrrect Answer  ###########");
										Utility.playSound(FillLetterExercise.this, "correct_answer.mp3");

										// Points depend on the earlier failed attempts: 0 gives
										// 10, 1 gives 5, and 2 or more give 3.
										if(mNumOfTry == 0){
											mScore = mScore+10;
											calculateScore(10);
										}else if(mNumOfTry == 1){
											mScore = mScore+5;
											calculateScore(5);
										}else{
											mScore = mScore+3;
											calculateScore(3);
										}
										// Only timed lessons have a timer; it was built with the
										// score at start, so it is handed each new total.
										if (mExerciseTimer != null) {
											mExerciseTimer.setScore(mScore);
										}
										mNumOfTry = 0;
										mNextBtn.setVisibility(View.VISIBLE);
										mNextBtn.startAnimation(Utility.getBlinkAnimation());
										mUndoBtn.setVisibility(View.INVISIBLE);
										Log.e("ALDEN", "CORRECT ANSWER");

									} else {
										mInputBoxLin.setBackgroundResource(R.drawable.red_bar);
										final ImageView crossImg = new ImageView(FillLetterExercise.this);
										crossImg.setImageResource(R.drawable.cross_icon);
										mInputBoxLin.addView(crossImg);
										crossImg.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Once the tries are used up Try Again stays hidden and the cross does nothing.
												if (mTryAgain.getVisibility() == View.VISIBLE) {
													mTryAgain.performClick();
												}
											}
										});
										Utility.playSound(FillLetterExercise.this, "try_again.mp3");
										// With an allowance of 2, the first and second wrong
										// answers offer Try Again; the third makes mNumOfTry 3,
										// above 2, so the choices are cleared and Next and Show
										// Answer appear.
										mNumOfTry ++;
										if(mNumOfTry> mTryAgainCount){
											mNumOfTry = 0;
											mSpanisLin.removeAllViews();
											mNextBtn.setVisibility(View.VISIBLE);
											mNextBtn.startAnimation(Utility.getBlinkAnimation());
											mShowAnswerBtn.setVisibility(View.VISIBLE);
											mUndoBtn.setVisibility(View.INVISIBLE);
										}else{
											mTryAgain.setVisibility(View.VISIBLE);
											mTryAgain.startAnimation(Utility.getBlinkAnimation());
											mUndoBtn.setVisibility(View.INVISIBLE);
										}
										Log.e("ALDEN", "WRONG ANSWER");
									}
								}
								return true;
							} else {
								return false;
							}
						}
					});
					mSpanisLin.addView(englishLayout);

				}
				ArrayList<Integer> mSkipCharRandom = new ArrayList<Integer>();

				// put the removed letters among the random choices
				Collections.shuffle(numbers);
				mSkipCharRandom.add(numbers.get(0));
				mSkipCharRandom.add(numbers.get(1));
				mSkipCharRandom.add(numbers.get(2));

				// The three removed letters overwrite three distinct choice cells picked from the
				// reshuffled non-space positions, so the correct letters are always among the
				// choices.
				for (int k = 0; k < mRanNo.size(); k++) {
					int pos = mSkipCharRandom.get(k);
					Button button = (Button) ((LinearLayout) mSpanisLin
							.getChildAt(pos)).getChildAt(0);
					button.setText(mSkipCharArray.get(k));
				}

			} else {
				// Past the last question, the score and stored high score go to
				// Utility.saveScores.
				Utility.saveScores(mScore,mHighScore,mExerciseNo,mLessonNo, FillLetterExercise.this);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		if(helpTv.getVisibility() == View.GONE) {
			Utility.showQuitDialog(this);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Shows the current question's description in upper case with a grow animation; only exercise
	 * type 3 calls it.
	 */
	private void initSpanishQuestionText() {
		String description = mPlayDataAL.get(mExerciseNo).mDescriptionAL
				.get(mQueNo);

		String dUpper = description.toUpperCase();
		mEngLinTv.setText(dUpper);
		
		Log.d("ALDEN", "# dUpper : #" + dUpper);
		
		Animation growAnimation = AnimationUtils.loadAnimation(this, R.anim.grow_from_middle);
        mEngLinTv.startAnimation(growAnimation);
	}
	
	/**
	 * Time ran out on this question: it counts as skipped with no points, and the next one is
	 * built at once.
	 */
	@Override
	public void onTimeUp() {
		Log.d(TAG, "# onTimeUp #  ");
		// The skipped question's tries and verdict buttons don't carry over to the next one.
		mNumOfTry = 0;
		mTryAgain.clearAnimation();
		mTryAgain.setVisibility(View.GONE);
		mShowAnswerBtn.setVisibility(View.GONE);
		mInputBoxLin.removeAllViews();
		mSpanisLin.removeAllViews();
		mQueNo++;
		updateRemainingQuesCounter();
		startExercise();
	}

	/**
	 * Animates the score display upward by counter points. A background thread posts counter
	 * increments of mCurrentScore to the UI thread, about 2 ms apart, so 10 turns a shown 20 into
	 * 30; mCurrentScore is changed only on the UI thread.
	 */
	private void calculateScore(final int counter) {
		new Thread(new Runnable() {
			int score_counter = 0;
			@Override
			public void run() {
				while (score_counter < counter) {
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mScoreTextView.post(new Runnable() {
						@Override
						public void run() {
							mScoreTextView.setText("" + ++mCurrentScore);
						}
					});
					score_counter++;
				}
			}
		}).start();
	}
	/**
	 * Lowers the toolbar counter by one for each question left behind, by Next or by time-up.
	 */
	private void updateRemainingQuesCounter() {
		mRemainingQueCounter  = mRemainingQueCounter-1;
		mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text),mRemainingQueCounter));
	}

	
	/**
	 * Cancels the one-minute timer once the screen stops; untimed lessons have none.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mExerciseTimer != null) {
			mExerciseTimer.cancel();
		}
	}
	/**
	 * Stops Utility's per-question countdown along with the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utility.stopCountDown();
	}
	/**
	 * Next, Try Again and Undo all clear both rows and call startExercise, which draws fresh
	 * random blanks and choices.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:
			if(!mSoundPlayFlag){
				// The clip path is the lesson's audio folder plus the description with backslashes
				// removed, read as a file URI.
				if(mQueNo < mPlayDataAL.get(mExerciseNo).mDescriptionAL.size()){
					String mPath = "file://" + Utility.getExcercise3AudioPath(mLessonNo)
							+ "/"
							+ mPlayDataAL.get(mExerciseNo).mDescriptionAL
									.get(mQueNo).replace("\\", "").trim();
					final MediaPlayer mediaPlayer = MediaPlayer.create(this,
							Uri.parse(mPath));
					Log.e("ALDEN", "Urllllllllllll  " + mPath);
	
					// No player is made when the clip is missing; the flag is set only for a clip
					// that plays, so its completion clears it.
					if (mediaPlayer != null) {
						mediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	
									@Override
									public void onCompletion(MediaPlayer mp) {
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
		// Replaces the answer row with the full word; the choice row was already emptied when the
		// tries ran out.
		case R.id.showanswer:
			mInputBoxLin.removeAllViews();
			mShowAnswerBtn.setVisibility(View.GONE);
			showAnswer();
			break;
		// Also fired by tapping the tick image after a correct answer.
		case R.id.nextbtn:
			mQueNo++;
			updateRemainingQuesCounter();
			mNextBtn.clearAnimation();
			mInputBoxLin.removeAllViews();
			mSpanisLin.removeAllViews();
			mShowAnswerBtn.setVisibility(View.GONE);
			startExercise();
			break;
		// Try Again keeps mNumOfTry, so a later correct answer scores 5 or 3.
		case R.id.tryagainbtn:
			mTryAgain.clearAnimation();
			mInputBoxLin.removeAllViews();
			mSpanisLin.removeAllViews();
			mTryAgain.setVisibility(View.GONE);
			startExercise();
			break;
		// Undo restarts the same question with new blanks and choices; it does not take back a
		// single letter.
		case R.id.undobtn:
			mNextBtn.clearAnimation();
			mTryAgain.clearAnimation();
			Utility.playSound(FillLetterExercise.this,"paper_effect.mp3");
			mTryAgain.setVisibility(View.GONE);
			mInputBoxLin.removeAllViews();
			mSpanisLin.removeAllViews();
			startExercise();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike startExercise, space cells stay visible here and no cell is blanked.
	 */
	private void showAnswer() {
		mInputBoxLin.setBackgroundResource(R.drawable.c);
		for (int i = 0; i < mSpanisCharAl.size(); i++) {
			
			spanishLayout = getLayoutInflater().inflate(
					R.layout.exercise2button, null);
			spanishLayout.setId(i);
			final Button but = (Button) spanishLayout
					.findViewById(R.id.charBtn);
			but.setId(i);
			Log.e("ALDEN", "Character------> "
					+ String.valueOf(mSpanisCharAl.get(i)));
			but.setTextColor(Color.BLACK);
			char ansText = Character.toUpperCase(mSpanisCharAl.get(i));
			but.setText(Character.toString(ansText));
			
			mInputBoxLin.addView(spanishLayout);
		}
	}

	/**
	 * Joins the answer row's button texts in order, hidden spaces included; it must run before a
	 * tick or cross image is appended, since each child is cast to a cell.
	 */
	private StringBuilder getWholeWord() {
		StringBuilder mSpanisString = new StringBuilder();
		for (int i = 0; i < mInputBoxLin.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) mInputBoxLin
					.getChildAt(i);
			Button button = (Button) ll.getChildAt(0);
			String spnisChar = button.getText().toString();
			Log.e("ALDEN", "SPANIS WORD  " + spnisChar);
			mSpanisString.append(spnisChar);
		}
		return mSpanisString;
	}


	/**
	 * One entry per character of the word, spaces kept.
	 */
	private ArrayList<Character> splitWordToletter(String word) {
		ArrayList<Character> mSpanisCharAl = new ArrayList<Character>();
		for (int i = 0; i < word.length(); i++) {
			mSpanisCharAl.add(word.charAt(i));
		}
		return mSpanisCharAl;
	}
	

	/**
	 * Shows count, fades it out over one second, then calls itself with count minus one; from 3 it
	 * shows 3, 2, 1, and the step that reaches 0 clears the text and starts the timed exercise.
	 */
	private void countDown(final TextView tv, final int count) {
		if (count == 0) {
			tv.setText("");
			return;
		}
		tv.setText(count + "");
		AlphaAnimation animation = new AlphaAnimation(1, 0);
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
				// After the last number, this starts the one-minute timer, reveals the exercise
				// area and the help message, and builds the first question.
				if(mCount == 0){
					Utility.playSound(FillLetterExercise.this,"clock_ticking.mp3");
					 // 1 minute limit
					mExerciseTimer = new ExerciseTimeCounter(60000, 1000, mExerciseNo, mLessonNo, mScore, mHighScore, FillLetterExercise.this, null, null);
					mExerciseTimer.start();
					
					mTimeCountDown.setText("1");
					mSector.setVisibility(View.VISIBLE);
					
					mScoreViewLL.setVisibility(View.VISIBLE);
					mainScrollView.setVisibility(View.VISIBLE);
					mUndoBtn.setVisibility(View.VISIBLE);
					mTimeCountDown.setVisibility(View.INVISIBLE);
					Utility.startSlideUpHelpAnimation(FillLetterExercise.this,getString(mExerciseType == 5 ? R.string.exer_5_help_msg : R.string.exer_3_help_msg),helpTv);
					startExercise();
					
					 // Must follow startExercise, which sets queSize.
					 mRemainingQueCounter = queSize;
				     mQuestionCounter.setText(String.format(getString(R.string.questions_counter_text),mRemainingQueCounter));
				}
			}
		});
		tv.startAnimation(animation);
	}
}
