/*
 * Runs the hub screen for one lesson. It works out the lesson's content paths from the intent's
 * lesson number, makes sure the lesson pack is on disk, parses the pack's JSON, and sends taps on
 * the Listen, Learn and Play boxes to the next activities. When both the exercise JSON and the
 * learn video are absent, DownloadFileAsync fetches the zip and startUnzipFile extracts it on a
 * worker thread. The worker posts to mUnzipHandler, which deletes the zip and calls parseJson;
 * parseJson reads both JSON files on another thread and posts to mParseHandler, which fills the
 * header and unlocks the orientation. When either file already exists, the chain starts at
 * parseJson, while isSubscriptionValid separately writes the "isSubscriped" preference that
 * onClick and startExercises read to gate content.
 */
package com.welritia.ingles.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welritia.ingles.R;
import com.welritia.ingles.billing.BillingProcessor;
import com.welritia.ingles.billing.TransactionDetails;
import com.welritia.ingles.dialogs.SocialDialog;
import com.welritia.ingles.model.Lessondata;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.PlayData;
import com.welritia.ingles.util.AvailableSpaceHandler;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate reads LESSON_NO, LEVEL_NO and LESSON_TEXT through getIntent().getExtras() with no null
 * check, so the launching intent must carry extras.
 */
public class ListenLearnPlay extends AppCompatActivity {
    private static final String TAG = ListenLearnPlay.class.getName();
    /**
     * Lesson number from the intent. It selects the pack through baseLevel and drives the purchase
     * gate. It also decides which routes open a splash screen (lesson 1) or a timer dialog
     * (multiples of 3).
     */
    private int mLessonNo;
    private TextView mTitle;
    /**
     * Local path the zip is downloaded to and unzipped from. It is derived from baseLevel in
     * getData and deleted after extraction or after a failed download.
     */
    private String mZipFilePath;
    private String mJsonStringExercise;
    private String mJsonStringListen;
    private String mPathExercise;
    private String mPathListen;
    private Toolbar mToolbar;
    /**
     * Folder name of the form "Lesson_<baseLevel>_Pack". It names both the directory startDownload
     * creates under Utility.mSavePath and the target passed to Utility.unzip.
     */
    private String mUnzipFolder;
    private String mLearnVideoPath;
    private String mVersionPath;
    /**
     * Taken from the long_description of the last listen element that has one. mParseHandler shows
     * it as the header and falls back to mLevelModel.levelHeader when it is null or empty.
     */
    private String mLevelDesc;
    /**
     * Exercise number of the last play element that has exercise_no. startExercises switches on
     * it, so it stays 0 and launches nothing if parsing never ran.
     */
    private int mExerciseNo;
    private ArrayList<String> mDescAl;
    private ArrayList<String> mMediaAl;
    private ArrayList<String> mMedia_Alt1AL;
    private ArrayList<String> mMedia_Alt2Al;
    private StringTokenizer st;
    private ArrayList<String> mDialogAl, mDialogTransAl, mAudioAl;
    /**
     * Shared "Please wait" dialog for the unzip and parse phases. Each phase replaces it, and
     * mParseHandler dismisses it and sets it to null at the end of the chain.
     */
    private ProgressDialog mProgress;
    private File mZip;
    private String mLessonText;
    private ImageView mLevelImage;
    private TextView mLevelHeader;
    private String mLevelNumber;
    String[] accountNames;
    Account[] accounts;
    AccountManager mAccountManager;
    private LevelModel mLevelModel;
    int mLevelNo;
    boolean mFBstatus;
    private SharedPreferences mSharedPref;

    /**
     * Created only for lessons outside the free list and only when test mode is off. It stays null
     * otherwise, which onDestroy and onActivityResult both check for.
     */
    private BillingProcessor mBillingProcessor;
    String mZipUrl;
    /**
     * Lesson number mapped to the content level used for every path and for the download URL;
     * getData computes it.
     */
    int baseLevel;

    /**
     * Horizontal download bar owned by DownloadFileAsync, kept apart from the "Please wait" dialog
     * held in mProgress.
     */
    private ProgressDialog mProgressDialog;
    private TextView mLevelNumberTv;
    private LinearLayout mListenBox;
    private LinearLayout mLearnBox;
    private LinearLayout mPlayBox;

    /**
     * Created as a field while the activity is built on the main thread, so it handles messages
     * there and lets the unzip thread hand control back to the UI. It acts only on message 1.
     */
    Handler mUnzipHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }

                // No result comes back with the message, so the zip is deleted as soon as the
                // unzip call returns.
                mZip = new File(mZipFilePath);
                mZip.delete();
                // A finishing activity gets no new dialog and no parse.
                if (!ListenLearnPlay.this.isFinishing()) {
                    mProgress = new ProgressDialog(ListenLearnPlay.this);
                    mProgress.setMessage("Please wait...");
                    mProgress.show();
                    parseJson();
                }
            }
        }
    };

    /**
     * Ends every load path on the main thread. Message 1 means both JSON files were parsed;
     * message 2 means the exercise file was missing or the download failed. Both messages dismiss
     * the progress dialog and unlock the orientation, but only message 1 updates the header.
     */
    Handler mParseHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // Any exception from the dismiss is swallowed, and the field is cleared in finally
                // so a stale dialog is never reused.
                if (mProgress != null && mProgress.isShowing() && !ListenLearnPlay.this.isFinishing()) {
                    mProgress.dismiss();
                }
            } catch (IllegalArgumentException e) {

            } catch (Exception e) {
            } finally {
                mProgress = null;
            }
            if (msg.what == 1) {
                if (mLevelDesc != null && !mLevelDesc.equalsIgnoreCase("")) {
                    mLevelHeader.setText(mLevelDesc);
                } else {
                    mLevelHeader.setText(mLevelModel.levelHeader);
                }
            }

            // Runs for both messages, so the orientation locked before a download is released once
            // loading ends, failures included.
            unlockScreenOrientation();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.listenlearnplay);


        //To keep screen there until activity is removed
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Resets the static play-data list before getServerValues appends to it, so the list holds
        // only this lesson's entries.
        Utility.mPlayDataAL = new ArrayList<>();
        mLessonNo = getIntent().getExtras().getInt("LESSON_NO");
        mLevelNo = getIntent().getExtras().getInt("LEVEL_NO");
        mLessonText = getIntent().getExtras().getString("LESSON_TEXT");
        // Level model looked up by level number; it is used only as the header fallback in
        // mParseHandler.
        mLevelModel = Utility.mLavelHashMap.get(mLevelNo);
        initViews();
        getData();
        // Starts the billing check before any tap. The preference it writes is read later in
        // onClick and startExercises.
        isSubscriptionValid(this, mLessonNo);

        // The analytics event "lesson_start_<n>" is sent only for lessons 1 to 6.
        if (mLessonNo <= 6) {
            Utility.addEventAttribute(ListenLearnPlay.this, "lesson_start_" + mLessonNo, null);
        }
        // Outside the HT version, every third lesson (3, 6, 9, and so on) shows only the Play box.
        // For those lessons onClick's Play branch opens the timer dialog.
        if (!Utility.HT_VERSION && mLessonNo % 3 == 0) {
            mLearnBox.setVisibility(View.GONE);
            mListenBox.setVisibility(View.GONE);
        }

        // After 4000 ms, builds the hint animation for index 1. Indexes 2 and 3 follow the Listen
        // and Learn launches.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateButton(1);
            }
        }, 4000);
    }

    /**
     * Binds the toolbar and the three boxes, starts the slide-up animation, and fills the level
     * image and lesson label from mLevelNo and mLessonText. It runs before getData because the
     * parse callback writes to mLevelHeader.
     */
    private void initViews() {

        Log.d(TAG, "# initViews # ");
        //initialize ToolBar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_title);
        mTitle.setVisibility(View.INVISIBLE);

        //to manage event on click of back
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLevelNumberTv = (TextView) findViewById(R.id.level_number);
        mListenBox = (LinearLayout) findViewById(R.id.listen_box);
        mLearnBox = (LinearLayout) findViewById(R.id.learn_box);
        mPlayBox = (LinearLayout) findViewById(R.id.play_box);

        mLevelImage = (ImageView) findViewById(R.id.level_image);
        mLevelHeader = (TextView) findViewById(R.id.level_punch_line);


        // A single Animation instance is started on all three boxes, so they slide up together
        // with the same timing.
        Animation logoMoveAnimation = AnimationUtils.loadAnimation(this, R.anim.slideup);
        mListenBox.startAnimation(logoMoveAnimation);
        mLearnBox.startAnimation(logoMoveAnimation);
        mPlayBox.startAnimation(logoMoveAnimation);


        ImageView mWtsAppImageView = (ImageView) findViewById(R.id.whatsapp_button);
        mWtsAppImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SocialDialog.show(ListenLearnPlay.this, "WhatsApp");
            }
        });


        mLevelImage.setImageResource(Utility.getImageResource(mLevelNo, this));
        mLevelNumberTv.setText(Utility.getLessonTextFromLessonNumber(mLessonText));
    }

    /**
     * Works out baseLevel and every content path from it, then hands off to startDownload, which
     * either downloads the pack or goes straight to parsing.
     */
    private void getData() {

        // The stored HT_Version flag wins over Utility.PT_VERSION. With the flag set, lesson 4
        // stays level 4; without it and with PT_VERSION on, lesson 4 becomes 4 +
        // Utility.PT_BASE_LEVEL.
        boolean changeVersion = PreferenceConnector.readBoolean(this, "HT_Version", false);

        if (changeVersion) {
            baseLevel = mLessonNo;
        } else if (Utility.PT_VERSION) {
            baseLevel = mLessonNo + Utility.PT_BASE_LEVEL;
        } else {
            baseLevel = mLessonNo;
        }
        mZipFilePath = Utility.getZipFilePath(baseLevel);
        mPathExercise = Utility.getPlayExcercisePath(baseLevel);
        mPathListen = Utility.getListenJSONPath(baseLevel);
        mLearnVideoPath = Utility.getLearnVideoPath(baseLevel);
        mVersionPath = Utility.getVersionPath(baseLevel);
        // For baseLevel 12 this gives "Lesson_12_Pack".
        mUnzipFolder = "Lesson_" + baseLevel + "_Pack";

        mZipUrl = Utility.getZipFileUrl(baseLevel);
        Log.d(TAG, "# mZipUrl # " + mZipUrl);
        // The folder under Utility.mSavePath is created before any download so the unzip has a
        // place to write.
        startDownload(mZipUrl, Utility.mSavePath + "/" + mUnzipFolder);
    }


    /**
     * Looks up a drawable among the platform's own resources by name. getIdentifier returns 0 for
     * an unknown name, and that case is returned as null.
     */
    public static Drawable getAndroidDrawable(String pDrawableName) {
        int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");
        return resourceId == 0 ? null : Resources.getSystem().getDrawable(resourceId);
    }

    /**
     * Downloads the zip only when both the exercise JSON and the learn video are absent; otherwise
     * it parses what is on disk. With no connection or too little space, it shows a toast and does
     * not parse. Taps then reach the missing-file branch of onClick.
     */
    private void startDownload(String url, String saveFolderPath) {
        File savefilepath = new File(saveFolderPath);
        if (!savefilepath.exists()) {
            savefilepath.mkdirs();
        }
        if (!Utility.isFileExist(mPathExercise) && !Utility.isFileExist(mLearnVideoPath)) {
            if (Utility.connectionAvailable(ListenLearnPlay.this)) {
                // Requires more than 50 MB of free external space unless Utility.TEST_MODE is on.
                // At exactly 50 the low-space toast is shown instead.
                if (AvailableSpaceHandler.getExternalAvailableSpaceInMB() > 50 || Utility.TEST_MODE) {


                    // download the .zip file as it is, i.e. in zip format
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Locks the current orientation so a rotation does not recreate the
                            // activity while the download, unzip and parse chain is still posting
                            // to this instance; mParseHandler unlocks it. Called from the main
                            // thread, runOnUiThread runs this block at once.
                            lockScreenOrientation();
                            new DownloadFileAsync().execute(url, mZipFilePath);
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "No tienes bastante espacio para descargar los archivos\nPuedes borrar archivos de Welritia si haces click en la parte superior izquierda en primer pagína veras una barra con distintas opciones, haz click en Mis Archivos y después borra los archivos", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }

        } else {
            // The pack is already on disk, so parsing starts at once behind a fresh progress
            // dialog, with no download and no unzip. This path does not lock the orientation.
            mProgress = new ProgressDialog(this);
            mProgress.setMessage("Please wait...");
            mProgress.show();
            parseJson();
        }
    }

    /**
     * Must run on the main thread because it shows a dialog. The extraction runs on a plain thread
     * and reports back only through mUnzipHandler message 1.
     */
    private void startUnzipFile() {
        mProgress = new ProgressDialog(ListenLearnPlay.this);
        mProgress.setMessage("Please wait...");
        mProgress.show();
        new Thread() {
            public void run() {
                super.run();
                Utility.unzip(mZipFilePath, mUnzipFolder);
                mUnzipHandler.sendEmptyMessage(1);
            }
        }.start();
    }

    /**
     * Reads and parses both JSON files off the main thread, then sends the result to mParseHandler
     * as message 1 (parsed) or message 2 (no exercise file).
     */
    private void parseJson() {
        new Thread() {
            public void run() {
                super.run();
                // Only the exercise file's presence decides the branch. A failed read is logged
                // and leaves the remaining strings at their previous values, null on first use,
                // which both parsers skip.
                if (Utility.isFileExist(mPathExercise)) {
                    try {
                        mJsonStringExercise = Utility.getStringFromFile(mPathExercise);
                        mJsonStringListen = Utility.getStringFromFile(mPathListen);
                        Log.e(TAG, "JSON String   " + mJsonStringExercise);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Both parsers finish before the message is sent, so mParseHandler always sees
                    // the final mLevelDesc.
                    getServerValues(mJsonStringExercise);
                    getServerValuesListen(mJsonStringListen);
                    mParseHandler.sendEmptyMessage(1);
                } else {
                    mParseHandler.sendEmptyMessage(2);
                }

            }

        }.start();
    }

    /**
     * Turns the play JSON array into one PlayData per element, appended to Utility.mPlayDataAL.
     * Each of description, media, media_alt1 and media_alt2 is split on commas; quote and bracket
     * characters then become spaces and '*' becomes a comma. So ["a*b","c"] yields "a,b" and "c",
     * padded with those spaces, since tokens are not trimmed. A JSONException ends the loop and
     * keeps the elements already added.
     */
    public void getServerValues(String jsonVal) {
        String mDescription, mMedia, mMediaAlt1, mMediaAlt2;
        if (jsonVal != null) {
            try {
                JSONArray mJarray = new JSONArray(jsonVal);

                Log.e(TAG, "mJarray  length   " + mJarray.length());
                for (int i = 0; i < mJarray.length(); i++) {
                    // Fresh lists are made for every element because each PlayData keeps
                    // references to these lists rather than copies.
                    mDescAl = new ArrayList<String>();
                    mMediaAl = new ArrayList<String>();
                    mMedia_Alt1AL = new ArrayList<String>();
                    mMedia_Alt2Al = new ArrayList<String>();
                    mDescription = "";
                    mMedia = "";
                    mMediaAlt1 = "";
                    mMediaAlt2 = "";
                    PlayData mPlayData = new PlayData();
                    JSONObject mlessonObject = mJarray.getJSONObject(i);

                    if (!mlessonObject.isNull("exercise_no")) {
                        mPlayData.mExercise_no = mlessonObject.getString("exercise_no");
                        // Overwritten by every element that has exercise_no, so after the loop it
                        // holds the last one.
                        mExerciseNo = Integer.parseInt(mPlayData.mExercise_no);
                    }

                    if (!mlessonObject.isNull("description")) {
                        mDescription = mlessonObject.getString("description");
                    }
                    if (!mlessonObject.isNull("media")) {
                        mMedia = mlessonObject.getString("media");
                    }
                    if (!mlessonObject.isNull("media_alt1")) {
                        mMediaAlt1 = mlessonObject.getString("media_alt1");
                    }
                    if (!mlessonObject.isNull("media_alt2")) {
                        mMediaAlt2 = mlessonObject.getString("media_alt2");
                    }
                    StringTokenizer st = new StringTokenizer(mDescription, ",");
                    while (st.hasMoreTokens()) {
                        mDescAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }
                    mPlayData.mDescriptionAL = mDescAl;
                    StringTokenizer st1 = new StringTokenizer(mMediaAlt1, ",");
                    while (st1.hasMoreTokens()) {
                        String s = st1.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ',');
                        Log.e(TAG, "sssssssss------------" + s);
                        mMedia_Alt1AL.add(s);
                    }

                    mPlayData.mMediaAlt1Al = mMedia_Alt1AL;

                    StringTokenizer st2 = new StringTokenizer(mMediaAlt2, ",");
                    while (st2.hasMoreTokens()) {
                        mMedia_Alt2Al.add(st2.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }
                    mPlayData.mMediaAlt2Al = mMedia_Alt2Al;

                    StringTokenizer st3 = new StringTokenizer(mMedia, ",");
                    while (st3.hasMoreTokens()) {
                        mMediaAl.add(st3.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }
                    mPlayData.mMediaAL = mMediaAl;
                    // Appended to the static list reset in onCreate, so the list holds this
                    // lesson's elements in array order.
                    Utility.mPlayDataAL.add(mPlayData);
                    Log.e(TAG, "mDescAl------------" + mDescAl.size());
                    Log.e(TAG, "mMediaAl------------" + mMediaAl.size());
                    Log.e(TAG, "mMediaAlt1------------" + mMedia_Alt1AL.size());
                    Log.e(TAG, "mMediaAlt2------------" + mMedia_Alt2Al.size());
                    Log.e(TAG, "mExercise_no------------" + mPlayData.mExercise_no);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Walks the listen JSON array and sets mLevelDesc from the last element with long_description.
     * For each element it rebuilds mDialogAl, mDialogTransAl and mAudioAl with the same comma,
     * quote, bracket and '*' rules as getServerValues, so after the loop they hold the last
     * element's lists. Any exception ends the loop and is only logged.
     */
    public void getServerValuesListen(String jsonVal) {
        if (jsonVal != null) {
            try {
                JSONArray mJarray = new JSONArray(jsonVal);

                Log.e(TAG, "mJarray  length   " + mJarray.length());
                for (int i = 0; i < mJarray.length(); i++) {
                    Lessondata mLessData = new Lessondata();
                    mDialogAl = new ArrayList<String>();
                    mDialogTransAl = new ArrayList<String>();
                    mAudioAl = new ArrayList<String>();
                    JSONObject mlessonObject = mJarray.getJSONObject(i);

                    if (!mlessonObject.isNull("lesson_no")) {
                        mLessData.mLesson_no = mlessonObject.getString("lesson_no");
                    }

                    if (!mlessonObject.isNull("description")) {
                        mLessData.mDesc = mlessonObject.getString("description");
                    }

                    if (!mlessonObject.isNull("long_description")) {
                        mLessData.mLongDesc = mlessonObject.getString("long_description");
                        mLevelDesc = mlessonObject.getString("long_description");
                    }

                    if (!mlessonObject.isNull("video")) {
                        mLessData.mVideo = mlessonObject.getString("video");
                    }

                    if (!mlessonObject.isNull("dialog")) {
                        mLessData.mDialog = mlessonObject.getString("dialog");
                    }

                    if (!mlessonObject.isNull("dialog_translation")) {
                        mLessData.mDialog_translation = mlessonObject.getString("dialog_translation");
                    }
                    if (!mlessonObject.isNull("audio")) {
                        mLessData.mAudio = mlessonObject.getString("audio");
                    }

                    // The st field is reused as the tokenizer for all three splits in turn.
                    st = new StringTokenizer(mLessData.mDialog, ",");
                    while (st.hasMoreTokens()) {
                        mDialogAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }

                    st = new StringTokenizer(mLessData.mDialog_translation, ",");
                    while (st.hasMoreTokens()) {
                        mDialogTransAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }
                    st = new StringTokenizer(mLessData.mAudio, ",");
                    while (st.hasMoreTokens()) {
                        mAudioAl.add(st.nextToken().replace('"', ' ').replace('[', ' ').replace(']', ' ').replace('*', ','));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Click handler for the three boxes. Its gates run in order: the pack must be present, access
     * must be allowed, then the box-specific route runs. Lesson 1 is always open; other lessons
     * need the "isSubscriped" preference. isSubscriptionValid writes that preference only after
     * billing initializes, so an early tap can see a value stored on an earlier run.
     */
    public void onClick(View view) {

        // Without the exercise file nothing can be shown, so any tap gets only an alert whose OK
        // button closes the screen.
        if (Utility.isFileExist(mPathExercise)) {
            // A blocked tap opens the purchase dialog labelled with the lesson number and plays no
            // tap sound.
            if (mLessonNo > 1 && !PreferenceConnector.readBoolean(this, "isSubscriped", false)) {
                Utility.PurchaseDialog(this, "Listen Learn Play Screen Purchased Dialog", String.valueOf(mLessonNo), true);
            } else {
                playSound("tap_sound.mp3");
                final Handler handler = new Handler();
                switch (view.getId()) {
                    case R.id.listen_box:
                        // When Utility.getSubLessonNumber returns 2, a dialog showing the level
                        // number comes first; its start button leads to the same startListenScreen
                        // call.
                        if (Utility.getSubLessonNumber(mLessonNo) == 2) {
                            final Dialog mListenDialog = new Dialog(ListenLearnPlay.this);
                            mListenDialog.setContentView(R.layout.timeupdialog);
                            mListenDialog.findViewById(R.id.timer_exercise_popup).setVisibility(View.VISIBLE);
                            TextView mMsg = (TextView) mListenDialog.findViewById(R.id.time_up_mg1);
                            mMsg.setVisibility(View.VISIBLE);
                            mMsg.setText(String.format(getString(R.string.listen_buttton_dialog_msg), mLevelNo));
                            mListenDialog.findViewById(R.id.time_up_mg2).setVisibility(View.GONE);
                            mListenDialog.findViewById(R.id.time_up_mg3).setVisibility(View.GONE);
                            mListenDialog.findViewById(R.id.start_exercise_button).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mListenDialog.dismiss();
                                    startListenScreen(handler);
                                }
                            });
                            mListenDialog.show();
                        } else {
                            startListenScreen(handler);
                        }
                        break;

                    case R.id.learn_box:
                        // Lesson 1 goes through LLP_Splash with TYPE 2 (Listen uses 1, Play uses
                        // 3). Other lessons open Learn directly and build the hint for index 3
                        // after 2000 ms.
                        if (mLessonNo == 1) {
                            Intent mIntent = new Intent(ListenLearnPlay.this, LLP_Splash.class);
                            mIntent.putExtra("LESSON_NO", mLessonNo);
                            mIntent.putExtra("LESSON_TEXT", mLessonText);
                            mIntent.putExtra("TYPE", 2);
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(ListenLearnPlay.this, Learn.class);
                            mIntent.putExtra("LESSON_NO", mLessonNo);
                            startActivity(mIntent);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animateButton(3);
                                }
                            }, 2000);
                        }

                        break;

                    case R.id.play_box:

                        // Time of the last exercise for this lesson, stored under
                        // "ExerciseDateTime_<lesson>". A missing key reads as 0, which makes diff
                        // equal to Utility.longDate().
                        final long mExerciseTime = PreferenceConnector.readLong(ListenLearnPlay.this, "ExerciseDateTime" + "_" + mLessonNo, 0);
                        long diff = Utility.longDate() - mExerciseTime;

                        Log.e(TAG, "##########  mExerciseNo  ##########    " + mExerciseNo);
                        Log.e(TAG, "##########  mLessonNo  ##########    " + mLessonNo);
                        if (mLessonNo <= 6)
                            Utility.addEventAttribute(ListenLearnPlay.this, "play_start_" + mLessonNo, null);
                        if (mLessonNo == 1) {
                            Intent mIntent = new Intent(ListenLearnPlay.this, LLP_Splash.class);
                            mIntent.putExtra("LESSON_NO", mLessonNo);
                            mIntent.putExtra("LESSON_TEXT", mLessonText);
                            mIntent.putExtra("TYPE", 3);
                            startActivity(mIntent);
                        } else {
                            // Every third lesson shows the timer dialog, with
                            // Utility.COUNT_DOWN_MAX_TIME_IN_SEC, before the exercise starts. diff
                            // is computed once at tap time and reused when the dialog's start
                            // button is pressed.
                            if (mLessonNo % 3 == 0) {
                                final Dialog mTimerExerciseDialog = new Dialog(ListenLearnPlay.this);
                                mTimerExerciseDialog.setContentView(R.layout.timeupdialog);
                                mTimerExerciseDialog.findViewById(R.id.timer_exercise_popup).setVisibility(View.VISIBLE);
                                ((TextView) mTimerExerciseDialog.findViewById(R.id.time_up_mg3)).setText(String.format(getString(R.string.timer_poup_msg3), Utility.COUNT_DOWN_MAX_TIME_IN_SEC));
                                mTimerExerciseDialog.findViewById(R.id.start_exercise_button).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mTimerExerciseDialog.dismiss();
                                        startExercises(diff);
                                    }
                                });
                                mTimerExerciseDialog.show();
                            } else {
                                startExercises(diff);
                            }

                        }
                        break;
                }
            }
        } else {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setMessage(getResources().getString(R.string.internet_not_available));
            bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ListenLearnPlay.this.finish();
                }
            });
            bld.create().show();
        }
    }

    /**
     * Lesson 1 opens LLP_Splash with TYPE 1; other lessons open Listen. In both cases the hint for
     * index 2 is built 2000 ms later on the given main-thread handler.
     */
    private void startListenScreen(Handler handler) {
        if (mLessonNo == 1) {
            Intent mIntent = new Intent(ListenLearnPlay.this, LLP_Splash.class);
            mIntent.putExtra("LESSON_NO", mLessonNo);
            mIntent.putExtra("LESSON_TEXT", mLessonText);
            mIntent.putExtra("TYPE", 1);
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(ListenLearnPlay.this, Listen.class);
            mIntent.putExtra("LESSON_NO", mLessonNo);
            startActivity(mIntent);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateButton(2);
            }
        }, 2000);
    }

    /**
     * Maps mExerciseNo to an exercise screen: 3 and 5 go to FillLetterExercise, and 4, 6, 7 and 8
     * go to ArrangeWordsExercise, each with EXERCISE_TYPE equal to that number. 10 goes to
     * FillBlankExercise with no type. Any other number, 0 included, leaves the intent null so
     * nothing starts, although the gates below still run.
     */
    private void startExercises(long diff) {
        Intent mIntent = null;
        switch (mExerciseNo) {
            case 3:
                mIntent = new Intent(ListenLearnPlay.this, FillLetterExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 3);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 4:
                Log.e(TAG, "##########  4  ##########    ");
                mIntent = new Intent(ListenLearnPlay.this, ArrangeWordsExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 4);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 5:
                mIntent = new Intent(ListenLearnPlay.this, FillLetterExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 5);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 6:
                mIntent = new Intent(ListenLearnPlay.this, ArrangeWordsExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 6);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 7:
                mIntent = new Intent(ListenLearnPlay.this, ArrangeWordsExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 7);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 8:
                mIntent = new Intent(ListenLearnPlay.this, ArrangeWordsExercise.class);
                mIntent.putExtra("EXERCISE_TYPE", 8);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
            case 10:
                mIntent = new Intent(ListenLearnPlay.this, FillBlankExercise.class);
                mIntent.putExtra("LESSON_NO", mLessonNo);
                break;
        }

        // A subscribed user starts the exercise and this screen finishes. Anyone else needs diff
        // above 15 * 60 * 1000 = 900000, and this screen then stays open under the exercise.
        boolean isSubscriped = PreferenceConnector.readBoolean(this, "isSubscriped", false);
        if (isSubscriped) {
            if (mIntent != null) {
                startActivity(mIntent);
            }
            ListenLearnPlay.this.finish();
        } else {
            // A diff of 600000 shows the retry toast; a diff of 900001 starts the exercise.
            if (diff > 15 * 60 * 1000) {
                if (mIntent != null) {
                    startActivity(mIntent);
                }
            } else {
                Toast.makeText(this,getString(R.string.retry_message),Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Plays an asset through a new MediaPlayer on each call. The player releases itself on
     * completion, or at once when the asset cannot be opened.
     */
    private void playSound(String mFile) {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd;
            afd = getAssets().openFd(mFile);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                public void onCompletion(MediaPlayer mp) {
                    mp.release();

                }
            });


        } catch (IOException e) {
            e.printStackTrace();
            player.release();
        }
    }

    // builds the hand tap animation
    private void animateButton(int handIndex) {
        // Every index builds the same animation: a 1000 ms linear move from 0 to 5% of the view's
        // own height, reversing each cycle and repeating without end.
        switch (handIndex) {
            case 1:
                TranslateAnimation mAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.ABSOLUTE, 0F,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, .05f);
                mAnimation.setDuration(1000);
                mAnimation.setRepeatCount(Animation.INFINITE);
                mAnimation.setRepeatMode(Animation.REVERSE);
                mAnimation.setInterpolator(new LinearInterpolator());
                break;

            case 2:
                TranslateAnimation mAnimation1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.ABSOLUTE, 0F,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, .05f);
                mAnimation1.setDuration(1000);
                mAnimation1.setRepeatCount(Animation.INFINITE);
                mAnimation1.setRepeatMode(Animation.REVERSE);
                mAnimation1.setInterpolator(new LinearInterpolator());
                break;
            case 3:
                TranslateAnimation mAnimation2 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0F, TranslateAnimation.ABSOLUTE, 0F,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, .05f);
                mAnimation2.setDuration(1000);
                mAnimation2.setRepeatCount(Animation.INFINITE);
                mAnimation2.setRepeatMode(Animation.REVERSE);
                mAnimation2.setInterpolator(new LinearInterpolator());
                break;
        }

    }

    /**
     * Writes the "isSubscriped" preference. It writes true in test mode and for lessons 1–3, 28–30
     * and 55–57. For any other lesson it connects a BillingProcessor and decides once billing
     * initializes, leaving the old value in place until then.
     */
    public void isSubscriptionValid(final Activity mActivity, final int mLessonNumber) {
        if (Utility.TEST_MODE) {
            PreferenceConnector.writeBoolean(mActivity, "isSubscriped", Utility.TEST_MODE);
        } else {
            if (mLessonNumber != 1 && mLessonNumber != 2 && mLessonNumber != 3 &&
                    mLessonNumber != 28 && mLessonNumber != 29 && mLessonNumber != 30
                    && mLessonNumber != 55 && mLessonNumber != 56 && mLessonNumber != 57) {
                mBillingProcessor = new BillingProcessor(mActivity, Utility.base64EncodedPublicKey, new BillingProcessor.IBillingHandler() {
                    @Override
                    public void onProductPurchased(String productId, TransactionDetails details) {
                    }

                    @Override
                    public void onBillingError(int errorCode, Throwable error) {
                    }

                    @Override
                    public void onBillingInitialized() {
                        // The integer division happens before the float conversion, so reminder is
                        // a whole number. Lesson 26 gives 0 and lesson 30 gives 1, both route_1;
                        // lesson 54 gives 2 (route_2) and lesson 81 gives 3 (route_3). Lesson 108
                        // gives 4, which writes false.
                        float reminder = mLessonNumber / 27;

                        // Lets see the if  Year Subscription or Monthly Subscription is Paid or Not
                        mBillingProcessor.loadOwnedPurchasesFromGoogle();
                        // Owned purchases are reloaded first so both subscription checks see
                        // current data. Either subscription writes true for any lesson before the
                        // one-time items are checked.
                        boolean isYearSubscription = mBillingProcessor.isSubscribed("year_33usd");
                        boolean isMonthLySubscription = mBillingProcessor.isSubscribed("month_1_5usd");
                        if (isYearSubscription || isMonthLySubscription) {
                            PreferenceConnector.writeBoolean(mActivity, "isSubscriped", true);
                        } else {
                            // Now lets check for One Time Purchase Items
                            if (reminder <= 1) {
                                // Each one-time item covers one range of reminder. A missing item
                                // writes false, so this check can also overwrite an earlier true.
                                if (mBillingProcessor.isPurchased("route_1"))
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", true);
                                else
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", false);
                            } else if (reminder > 1 && reminder <= 2) {
                                if (mBillingProcessor.isPurchased("route_2"))
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", true);
                                else
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", false);
                            } else if (reminder > 2 && reminder <= 3) {
                                if (mBillingProcessor.isPurchased("route_3"))
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", true);
                                else
                                    PreferenceConnector.writeBoolean(mActivity, "isSubscriped", false);
                            } else {
                                PreferenceConnector.writeBoolean(mActivity, "isSubscriped", false);
                            }
                        }
                    }

                    @Override
                    public void onPurchaseHistoryRestored() {
                    }
                });
            } else {
                // The free lessons skip billing entirely and leave mBillingProcessor null.
                PreferenceConnector.writeBoolean(mActivity, "isSubscriped", true);
            }
        }
    }

    /**
     * Releases the billing connection when one was created; the free lessons and test mode never
     * create one.
     */
    @Override
    public void onDestroy() {
        if (mBillingProcessor != null) {
            mBillingProcessor.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor sees each activity result first; the default handling runs only
        // when it does not handle the result or none exists.
        if (mBillingProcessor == null || !mBillingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps the current configuration to a fixed request. Any orientation other than portrait is
     * locked as landscape.
     */
    private void lockScreenOrientation() {
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Hands orientation back to the sensor; mParseHandler calls it at the end of every load path.
     */
    private void unlockScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    // Download task
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        /**
         * Shows a non-cancelable horizontal progress dialog on the main thread before the
         * transfer, so it stays up until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ListenLearnPlay.this);
            mProgressDialog.setMessage(getString(R.string.downloading_file));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * Streams aurl[0] into mZipFilePath in 1024-byte reads; aurl[1] is only logged, because
         * the output path comes from the field. It returns null on success or the exception text
         * on any failure, and onPostExecute picks its branch from that.
         */
        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                // This connection is used only to read the content length; url.openStream() below
                // opens a second connection for the bytes.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d(TAG, "Lenght of file: " + lenghtOfFile);

                Log.d(TAG, "Lenght of file:  aurl[1] " + aurl[1]);

                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(mZipFilePath)) {

                    byte data[] = new byte[1024];
                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent done is bytes read over the reported length: 512000 of 2048000
                        // bytes gives 25. A length of 0 makes the long division throw, and the
                        // outer catch turns that into an error result.
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        /**
         * Runs on the main thread with the percentage string published in doInBackground and moves
         * the bar to it.
         */
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        // A failed download (the error text) is reported and its partial zip deleted; the hub
        // then goes on as with no pack.
        @Override
        protected void onPostExecute(String error) {

            // Dismisses only while the activity is alive and the dialog is showing.
            if (!ListenLearnPlay.this.isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (error != null) {
                // The partial zip is removed so no truncated file remains at the path that
                // extraction reads.
                new File(mZipFilePath).delete();
                Toast.makeText(ListenLearnPlay.this, getString(R.string.file_not_available), Toast.LENGTH_LONG).show();
                mParseHandler.sendEmptyMessage(2);
                return;
            }
            // On success, control moves on the main thread to extraction of the file just written
            // to mZipFilePath.
            startUnzipFile();
        }
    }
}
