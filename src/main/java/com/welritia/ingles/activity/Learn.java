/*
 * Plays a lesson's learning video full screen, with a toolbar that touches on the video show and
 * hide. onCreate derives the level title and the video's base level. onResume either plays at once
 * or, for lesson 81 and up without a subscription, first shows a blocking notice whose OK button
 * plays. playVideo picks the file by API level, resumes from the position saved in onPause and
 * starts the UpdateTime poll, which onPause cancels. Reaching the end of the video closes the
 * screen.
 */
package com.welritia.ingles.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.welritia.ingles.R;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

public class Learn extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferences mSharedPref;
    private int mLessonNo;
    private Toolbar mToolbar;
    private VideoView mLearnVV;
    private TextView mTitle;
    /**
     * Starts false to match the INVISIBLE state set in onCreate.
     */
    private boolean mToolbarVisible;
    private Handler myHandler = new Handler();
    /**
     * File index for the video on newer devices; onCreate may offset it from the lesson number.
     */
    int baseLevel;
    /**
     * Playback position in milliseconds saved in onPause; it is 0 on first play, so the video
     * starts at the beginning.
     */
    private int mPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.learn);
        mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
        Utility.saveLearnScreenEvent(this, "Learn Screen Opened", String.valueOf(mLessonNo));

        // The per-lesson start event is added only for the first six lessons.
        if(mLessonNo <= 6){
            Utility.addEventAttribute(Learn.this, "learn_start_" + mLessonNo, null);
        }

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.INVISIBLE);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView mWtsAppImageView = (ImageView)findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(Learn.this, "WhatsApp");
            }
        });

        // Lessons come in groups of three, and a remainder of 0 means the third of its group.
        // Lesson 9 gives 9 % 3 = 0, so sub-lesson 3 and level (9 - 1) / 3 + 1 = 3, titled Level
        // 3.3; lesson 7 gives Level 3.1.
        int mSubLesson = mLessonNo % 3;
        if (mSubLesson == 0)
            mSubLesson = 3;

        // The HT_Version preference wins over PT_VERSION: when it is set, the lesson number is
        // used unchanged even on a PT build.
        boolean changeVersion = PreferenceConnector.readBoolean(this, "HT_Version", false);
        if(changeVersion){
            baseLevel = mLessonNo;
        }else if(Utility.PT_VERSION)
            baseLevel = mLessonNo + Utility.PT_BASE_LEVEL;
        else
            baseLevel = mLessonNo;

        mTitle.setText("Level " + ((mLessonNo - 1) / 3 + 1) + "." + mSubLesson);

        mLearnVV = (VideoView) findViewById(R.id.learnvideo);
        mLearnVV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("SUJIT", "Video 1 clicked, starting playback");
                // Toggle the toolbar on each touch of the video
                if (mToolbarVisible) {
                    mToolbar.setVisibility(View.INVISIBLE);
                    mToolbarVisible = false;
                } else {
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbarVisible = true;
                }
                // Returning false leaves the touch unconsumed, so the VideoView still handles it
                // as well, e.g. to show its media controller.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume. From lesson 81, non-subscribers get a non-cancelable notice, and
        // pressing OK still plays the video, from where it was when the screen was left.
        if (mLessonNo >= 81 && !PreferenceConnector.readBoolean(this, "isSubscriped", false)){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Los diálogos completos y vídeos con explicaciones sólo están disponibles para los abonados al Plan Premium")
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            playVideo();
                        }
                    });
            builder.create().show();
        }else{
            playVideo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops with the screen and playVideo starts it again on resume, from the
        // position kept here.
        myHandler.removeCallbacks(UpdateTime);
        mPosition = mLearnVV.getCurrentPosition();
    }

    @Override
    public void onClick(View v) {
    }

    // Keeps polling playback past 15 seconds only for free lessons or subscribers
    private Runnable  UpdateTime = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 100 ms while playback is under 15 seconds. Past that it stops
            // rescheduling unless the lesson is below 4 or the user is subscribed. It never
            // touches playback itself.
            if (mLearnVV.getCurrentPosition() < 15000L) {
                myHandler.postDelayed(this, 100);
            } else {
                if(mLessonNo < 4 || PreferenceConnector.readBoolean(Learn.this, "isSubscriped", false) )
                    myHandler.postDelayed(this, 100);
            }
        }
    };

    private void playVideo(){
        Log.e("SUJIT", "##########   Build.VERSION_CODES  ##########   " + Build.VERSION.SDK_INT);

        // API 10 and below play a 3gp file chosen by lesson number; newer devices use the file
        // chosen by baseLevel.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            String mPath = Utility.getLearn3gpVideoPath(mLessonNo);
            if (Utility.isFileExist(mPath)) {
                mLearnVV.setVideoURI(Uri.parse(mPath));
                // Seeking before start resumes from where onPause left off.
                mLearnVV.seekTo(mPosition);
                mLearnVV.setMediaController(new MediaController(this));
                mLearnVV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only this older-device branch records LEVEL_<n>_LEARN_COMPLETE in the
                        // level_status preferences on completion before closing.
                        mSharedPref = getSharedPreferences("level_status",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEdit = mSharedPref.edit();
                        mEdit.putBoolean("LEVEL_" + mLessonNo + "_LEARN_COMPLETE",
                                true);
                        mEdit.commit();
                        finish();
                    }
                });
                mLearnVV.start();
                // The poll starts only when the file exists; onPause removes it again.
                myHandler.postDelayed(UpdateTime, 100);
            } else {
                // A missing file leaves the screen open with no video and no polling.
                Toast.makeText(this, "File not available", Toast.LENGTH_LONG).show();
            }
        } else {
            String mPath = Utility.getLearnVideoPath(baseLevel);
            if (Utility.isFileExist(mPath)) {
                mLearnVV.setVideoURI(Uri.parse(mPath));
                mLearnVV.seekTo(mPosition);
                mLearnVV.setMediaController(new MediaController(this));
                mLearnVV.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        finish();
                    }
                });
                mLearnVV.start();
                myHandler.postDelayed(UpdateTime, 100);
            } else {
                Toast.makeText(this, "File not available", Toast.LENGTH_LONG).show();
            }
        }
    }

}
