/*
 * Shows a full-screen interstitial for a lesson and then hands off to the matching exercise
 * screen. The TYPE extra picks both the message shown now and the activity launched after a delay
 * read from resources, which receives the lesson number: 1 opens Listen, 2 opens Learn, 3 opens
 * ArrangeWordsExercise. In every case the splash finishes itself when the delay ends.
 */
package com.welritia.ingles.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welritia.ingles.R;
import com.welritia.ingles.util.Utility;

public class LLP_Splash extends Activity {

    private String mLessonText;
    private int mLessonNo, mType;
    private TextView level_desc, screen_message;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.llp_splash);

        // TYPE is read only alongside LESSON_NO; without it both stay 0, so no message is set and
        // the delayed task just closes the screen.
        if (getIntent().hasExtra("LESSON_NO")){
            mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
            mType = getIntent().getExtras().getInt("TYPE");
        }
        mLessonText = getIntent().getExtras().getString("LESSON_TEXT");

        level_desc = (TextView)findViewById(R.id.level_desc);
        screen_message = (TextView)findViewById(R.id.screen_message);
        TextView level_number = (TextView) findViewById(R.id.level_number);
        // The header text comes from the LESSON_TEXT extra, independently of LESSON_NO.
        level_number.setText(Utility.getLessonTextFromLessonNumber(mLessonText));

        this.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);

        switch(mType){
            case 3:screen_message.setText(R.string.playdialogsplash);
                break;
            case 1:screen_message.setText(R.string.listendialogsplash);
                break;
            case 2:screen_message.setText(R.string.learnsialogsplash);
                break;
            default:
                break;
        }

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Stays null for any type other than 1, 2 or 3, so nothing is launched.
                Intent intent = null;
                switch (mType){
                    case 3: intent = new Intent(LLP_Splash.this, ArrangeWordsExercise.class);
                            intent.putExtra("EXERCISE_TYPE", 4);
                    		break;
                    case 1: intent = new Intent(LLP_Splash.this, Listen.class);
                            break;
                    case 2: intent = new Intent(LLP_Splash.this, Learn.class);
                            break;
                    default:
                        break;
                }
                if (intent != null) {
                    intent.putExtra("LESSON_NO", mLessonNo);
                    startActivity(intent);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // skips it.
                finish();
            }
        }, getResources().getInteger(R.integer.message_dialog_timtout));

    }
}
