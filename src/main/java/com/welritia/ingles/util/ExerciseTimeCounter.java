/*
 * The caller builds the timer with the exercise's numbers and best score, then starts it with
 * start(). The screen keeps mScore current through setScore as answers come in. Each tick redraws
 * whichever of the two views were given.
 */
package com.welritia.ingles.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.welritia.ingles.view.CircleProgress;

/**
 * Time limit of a whole timed exercise. When it runs out, the exercise ends through
 * Utility.saveScores with the score set last (at first the one given at creation). The optional
 * views show the time left.
 */
public class ExerciseTimeCounter extends CountDownTimer {

    /**
     * Full length, kept so that the time left can be turned into a share for the dial.
     */
    private final long mTotalMillis;
    private final int mExerciseNo, mLessonNo, mHighScore;
    private int mScore;
    private final Activity mActivity;
    private final TextView mTimeView;
    private final CircleProgress mProgress;

    public ExerciseTimeCounter(long millisInFuture, long countDownInterval, int exerciseNo,
                               int lessonNo, int score, int highScore, Activity activity,
                               TextView timeView, CircleProgress progress) {
        super(millisInFuture, countDownInterval);
        mTotalMillis = millisInFuture;
        mExerciseNo = exerciseNo;
        mLessonNo = lessonNo;
        mScore = score;
        mHighScore = highScore;
        mActivity = activity;
        mTimeView = timeView;
        mProgress = progress;
    }

    public void setScore(int score) {
        mScore = score;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (mTimeView != null) {
            // Shows whole seconds rounded down, so 29,999 ms left shows 29.
            mTimeView.setText(String.valueOf(millisUntilFinished / 1000));
        }
        if (mProgress != null) {
            // The share left is computed in long arithmetic: 45,000 ms left of 60,000 gives 75.
            mProgress.setPercentage((int) (millisUntilFinished * 100 / mTotalMillis));
        }
    }

    @Override
    public void onFinish() {
        // Nothing is saved when the activity is already closing, for example after the user quit,
        // so a closed screen is not scored and LevelCompleteDialog is not opened for it.
        if (!mActivity.isFinishing()) {
            Utility.saveScores(mScore, mHighScore, mExerciseNo, mLessonNo, mActivity);
        }
    }
}
