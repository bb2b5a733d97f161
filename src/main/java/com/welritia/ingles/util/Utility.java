/*
 * Holds the app-wide static state and helpers that the lesson screens share. Packs live under
 * mSavePath as Lesson_N_Pack folders fetched as zips from CONTENT_SERVER_URL, so both fields must
 * be set before any path or URL helper runs. An exercise screen fills mPlayDataAL, runs the
 * per-question timer through setCountDownTimer, and ends through saveScores. saveScores stops that
 * timer, writes progress, sends the score to DynamoDB on a new thread and opens the result screen.
 * The back-end helpers either start their own thread or block the caller, as each comment says.
 */
package com.welritia.ingles.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welritia.ingles.BuildConfig;
import com.welritia.ingles.InglesApplication;
import com.welritia.ingles.R;
import com.welritia.ingles.activity.PurchaseActivity;
import com.welritia.ingles.activity.Register;
import com.welritia.ingles.callback.DragDropCallback;
import com.welritia.ingles.dialogs.LevelCompleteDialog;
import com.welritia.ingles.model.GameScore;
import com.welritia.ingles.model.Item;
import com.welritia.ingles.model.LessonHeader;
import com.welritia.ingles.model.LevelModel;
import com.welritia.ingles.model.Module;
import com.welritia.ingles.model.PlayData;
import com.welritia.ingles.model.Registrations;
import com.welritia.ingles.model.Route;
import com.welritia.ingles.model.Transactions;
import com.welritia.ingles.signin.GoogleSignIn;
import com.welritia.ingles.view.CircleProgress;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shared state, settings and helpers of the whole app: lesson-pack files, scores and badges, the
 * back ends (Parse, DynamoDB, the content server), analytics, sounds, animations and dialogs.
 */
public class Utility {

    /**
     * The log tag for every error below; Log.e output is the only trace left by the failures these
     * helpers catch.
     */
    private static final String TAG = Utility.class.getName();

    /** Test switch: when true, every lesson opens without purchase. Stays false. */
    public static final boolean TEST_MODE = false;

    /** Unlocks every lesson of the level lists. Stays false; screens check "isSubscriped". */
    public static final boolean IS_SUBSCRIBED = false;

    /** Enterprise code: none is issued with the app, so no typed code matches it. */
    public static final String ENTERPRISE_CODE = null;

    /** Store licence key: none is shipped with the app. */
    public static final String base64EncodedPublicKey = "";

    /** When true (and "HT_Version" is unset), pack numbers are lesson + PT_BASE_LEVEL. */
    public static final boolean PT_VERSION = false;
    public static final int PT_BASE_LEVEL = 0;

    /** When false, every third lesson shows only its Play box. */
    public static final boolean HT_VERSION = true;

    public static final String BASE_BUILD = "base";
    public static final String TAXI_BUILD = "taxi";
    public static final String INTERVIEW_BUILD = "interview";

    /** Screen chosen in Home's drawer. */
    public static int CURRENT_SCREEN = 0;

    /** Seconds per question in timed lessons. */
    public static final int COUNT_DOWN_MAX_TIME_IN_SEC = 30;

    /**
     * Eight entries, so a random pick needs an index from 0 to 7.
     */
    public static final String[] congratsMsg = {"¡Excelente!", "¡Muy bien!", "Great job!",
            "¡Fantástico!", "Well done!", "¡Perfecto!", "Awesome!", "¡Sigue así!"};

    /** Exercises of the open lesson pack. */
    public static ArrayList<PlayData> mPlayDataAL = new ArrayList<>();
    /** Levels of the list, keyed by unit number. */
    public static LinkedHashMap<Integer, LevelModel> mLavelHashMap = new LinkedHashMap<>();
    /** Route headers and level rows of the list. */
    public static ArrayList<Item> mRouteList = new ArrayList<>();
    public static ArrayList<String> mLessonDescAl = new ArrayList<>();

    /** Folder of the lesson packs; InglesApplication sets it at start. */
    public static String mSavePath;

    /** Base URL of the content server, ending in "/"; InglesApplication sets it from settings. */
    public static String CONTENT_SERVER_URL;

    /**
     * The one running question timer, shared by all screens. setCountDownTimer replaces it and
     * stopCountDown clears it, so at most one question countdown runs at a time.
     */
    private static CountDownTimer sCountDownTimer;

    /** Implemented by the timed exercise screens. */
    public interface CountDownTimerCallback {
        /** The question's time ran out: skip to the next one. */
        void onTimeUp();
    }

    // ---- Lesson packs ----

    private static String getPackPath(int lessonNo) {
        // Every pack file lives under this folder: lesson 4 with mSavePath "P" gives
        // "P/Lesson_4_Pack". A null mSavePath turns into the text "null" here.
        return mSavePath + "/Lesson_" + lessonNo + "_Pack";
    }

    public static String getZipFileUrl(int lessonNo) {
        // No slash is added, so CONTENT_SERVER_URL must end in one: lesson 4 gives the base URL
        // followed by "packs/Lesson_4_Pack.zip".
        return CONTENT_SERVER_URL + "packs/Lesson_" + lessonNo + "_Pack.zip";
    }

    public static String getZipFilePath(int lessonNo) {
        // The zip sits next to the folder, under the same name plus ".zip". So
        // unzip(getZipFilePath(n), "Lesson_" + n + "_Pack") fills the folder that the helpers
        // below read.
        return getPackPath(lessonNo) + ".zip";
    }

    public static String getPlayExcercisePath(int lessonNo) {
        // These helpers only build paths inside the unpacked folder; none of them checks that the
        // file is there.
        return getPackPath(lessonNo) + "/exercise.json";
    }

    public static String getListenJSONPath(int lessonNo) {
        return getPackPath(lessonNo) + "/listen.json";
    }

    public static String getLearnVideoPath(int lessonNo) {
        return getPackPath(lessonNo) + "/learn.mp4";
    }

    public static String getLearn3gpVideoPath(int lessonNo) {
        return getPackPath(lessonNo) + "/learn.3gp";
    }

    public static String getVersionPath(int lessonNo) {
        return getPackPath(lessonNo) + "/version.txt";
    }

    public static String getListenDialogAudioPath(int lessonNo) {
        return getPackPath(lessonNo) + "/audio";
    }

    public static String getExcercise3AudioPath(int lessonNo) {
        return getPackPath(lessonNo) + "/exercise_audio";
    }

    /**
     * Extracts the zip into mSavePath/folderName.
     */
    public static void unzip(String zipPath, String folderName) {
        // Entry names are resolved under this folder, which mkdirs creates as entries need it.
        File target = new File(mSavePath, folderName);
        byte[] buffer = new byte[8192];
        // try-with-resources closes the archive even when an entry fails. The first IOException
        // stops the whole extraction, and entries already written stay on disk.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A zip need not list a directory before its files, so the parent is made here;
                // otherwise FileOutputStream fails on a missing folder.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // zip.read returns -1 at the end of the current entry, not of the archive, so
                    // this loop copies exactly one entry.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            // Failures are only logged and callers get no signal, so they must check for the
            // expected files themselves.
            Log.e(TAG, "unzip " + zipPath, e);
        }
    }

    public static boolean isFileExist(String path) {
        // A null path gives false instead of reaching File's constructor.
        return path != null && new File(path).exists();
    }

    public static String getStringFromFile(String path) throws Exception {
        // A missing file throws FileNotFoundException; readText closes the stream once it has read
        // it.
        return readText(new FileInputStream(path));
    }

    /**
     * Reads the whole stream in 8 KB chunks and decodes it as UTF-8. The finally closes the stream
     * passed in, so the caller hands it over.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    // ---- Data, asset and text helpers ----

    /** The asset's text, or null when it can't be read. */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            // Returns null on failure, while TranslateActivity.loadJSONFromAsset returns an empty
            // string, so callers must check for the right one.
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            Log.e(TAG, "asset " + fileName, e);
            return null;
        }
    }

    /** The words of the line, without empty ones; the list may be changed. */
    public static ArrayList<String> getSpaceDelimitedStrings(String line) {
        ArrayList<String> words = new ArrayList<>();
        for (String word : line.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** The trimmed parts of the text between semicolons, without empty ones. */
    public static ArrayList<String> getSemicolonDelimitedStrings(String text) {
        ArrayList<String> parts = new ArrayList<>();
        // Each part is trimmed before both the test and the add, so "a; ;b;" gives [a, b].
        for (String part : text.split(";")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    public static String checkNull(String text) {
        // Lets callers put the value straight into a view or a string without a null check.
        return text == null ? "" : text;
    }

    /** "4.1" gives "Level 4.1"; null gives "". */
    public static CharSequence getLessonTextFromLessonNumber(String lessonText) {
        return lessonText == null ? "" : "Level " + lessonText;
    }

    /** Lesson 7 gives 1, lesson 9 gives 3. */
    public static int getSubLessonNumber(int lessonNo) {
        // Maps the three lessons of each group to 1, 2 and 3; lesson 0 also gives 3.
        int subLesson = lessonNo % 3;
        return subLesson == 0 ? 3 : subLesson;
    }

    /** The level's picture: one per route of nine levels, the three pictures in turn. */
    public static int getImageResource(int level, Context context) {
        // (level - 1) / 9 picks the route and % 3 cycles the pictures. Levels 1 to 9 give 0, 10 to
        // 18 give 1 and 19 to 27 give 2; level 28 gives 3 % 3 = 0, the first picture again.
        switch ((level - 1) / 9 % 3) {
            case 1:
                return R.drawable.level_image_2;
            case 2:
                return R.drawable.level_image_3;
            default:
                return R.drawable.level_image_1;
        }
    }

    /** Wrong answers allowed per question before the answer is offered. */
    public static int getTryAgainCount(int lessonNo) {
        // Every lesson gets the same count; lessonNo does not change the result.
        return 2;
    }

    /** First unit of the chosen track; 1 when none is chosen. */
    public static int getBaseLevel(Context context) {
        // The key is spelled "BaseLavel", and whatever writes this value must use the same
        // spelling.
        return PreferenceConnector.readInteger(context, "BaseLavel", 1);
    }

    /** Last unit of the chosen track; the base course's last unit, 27, when none is chosen. */
    public static int getMaxLevels(Context context) {
        return PreferenceConnector.readInteger(context, "MaxLevel", 27);
    }

    public static long longDate() {
        // Wall-clock milliseconds. These are stored as the exercise date and the purchase date
        // below, so a change of unit changes what those stored values mean.
        return System.currentTimeMillis();
    }

    /** Touching anything but a text field hides the keyboard. */
    public static void setupUI(final Activity activity, View view) {
        // Text fields are left alone so that tapping them still brings up the keyboard.
        if (!(view instanceof EditText)) {
            // setOnTouchListener replaces any listener already set, so call this before adding
            // touch listeners of the screen's own.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The keyboard of whichever view has focus is hidden; nothing happens when no
                    // view is focused.
                    View focus = activity.getCurrentFocus();
                    if (focus != null) {
                        InputMethodManager imm = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                    }
                    // Returning false leaves the touch unconsumed, so the view's own clicks and
                    // scrolling still work.
                    return false;
                }
            });
        }
        // Descends into every group so the whole tree under the given view gets the listener; call
        // it once on the root after the layout is set.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setupUI(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    // ---- Scores, badges and exercise mechanics ----

    /**
     * Ends an exercise: keeps the lesson's progress in "level_status", the play time for the
     * 15-minute wait, the best score in DynamoDB, then opens LevelCompleteDialog.
     */
    public static void saveScores(int score, int highScore, int exerciseNo, int lessonNo,
                                  Activity activity) {
        // The static question timer is stopped first so that its onFinish cannot call onTimeUp
        // once the exercise has ended.
        stopCountDown();
        // The question count is the number of descriptions of this exercise. exerciseNo must be a
        // valid index into mPlayDataAL, or this throws before anything is saved.
        int questions = mPlayDataAL.get(exerciseNo).mDescriptionAL.size();
        SharedPreferences levelStatus = activity.getSharedPreferences("level_status",
                Context.MODE_PRIVATE);
        String level = "LEVEL_" + lessonNo;
        // The stored best wins; the given highScore counts only when the lesson has nothing stored
        // yet.
        int oldHighScore = levelStatus.getInt(level + "_HIGH_SCORE", highScore);
        int newHighScore = Math.max(score, oldHighScore);
        // TOTAL_SCORE grows only by the gain in the best score. A stored best of 5 and a score of
        // 8 give a best of 8 and add 3; a score of 3 keeps 5 and adds 0. With nothing stored and
        // highScore 4, a score of 6 adds 2.
        levelStatus.edit()
                .putInt(level + "_HIGH_SCORE", newHighScore)
                .putInt(level + "_QUESTIONS", questions)
                .putBoolean(level + "_PLAY_COMPLETE", true)
                .putInt("TOTAL_SCORE", levelStatus.getInt("TOTAL_SCORE", 0)
                        + newHighScore - oldHighScore)
                .putInt("LAST_LESSON", lessonNo)
                .putString(level + "DATE", String.valueOf(longDate()))
                .apply();
        // Kept in the main preferences, not in level_status, under "ExerciseDateTime_" plus the
        // lesson number, such as ExerciseDateTime_4.
        PreferenceConnector.writeLong(activity, "ExerciseDateTime_" + lessonNo, longDate());

        final GameScore gameScore = new GameScore();
        // An empty e-mail is sent when the user never stored one.
        gameScore.setEmail(PreferenceConnector.readString(activity, "UserEmail", ""));
        gameScore.setLessonNo(String.valueOf(lessonNo));
        // The row carries the best score, while the dialog below is given this run's score.
        gameScore.setLessonScore(newHighScore);
        gameScore.setLessonQuestions(questions);
        gameScore.setVersionName(BuildConfig.VERSION_NAME);
        gameScore.setVersionCode(String.valueOf(BuildConfig.VERSION_CODE));
        // The DynamoDB save blocks, so it runs on a plain thread. A failure is only logged, and
        // the screen moves on without waiting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InglesApplication.getMapper().save(gameScore);
                } catch (Exception e) {
                    Log.e(TAG, "GameScore not saved", e);
                }
            }
        }).start();

        // The extras carry this run's score. finish() after startActivity removes the exercise
        // from the back stack, so going back skips it.
        Intent intent = new Intent(activity, LevelCompleteDialog.class);
        intent.putExtra("Text", "Lección " + lessonNo + ": " + score + " puntos");
        intent.putExtra("LESSON_NO", lessonNo);
        intent.putExtra("CURRENT_SCORE", score);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Records a badge won by the user as a "UserBadges" row pointing to the "Badges" row, in the
     * background. Badges not listed in Badges_Class.json are ignored.
     */
    public static void SaveBadge(final Activity activity, final String badgeNo, final int lessonNo) {
        // A missing or unreadable badge list means no badge is saved.
        String badgeJson = loadJSONFromAsset(activity, "Badges_Class.json");
        if (badgeJson == null) {
            return;
        }
        boolean listed = false;
        try {
            // Expects an object whose "results" array holds entries with "badge_no". A match in
            // any entry, ignoring case, counts. A parse error partway through keeps the matches
            // found before it, and badgeNo must not be null.
            JSONArray results = new JSONObject(badgeJson).getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                listed |= badgeNo.equalsIgnoreCase(results.getJSONObject(i).optString("badge_no"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "Badges_Class.json", e);
        }
        if (!listed) {
            return;
        }
        // Read on the calling thread before the worker starts, so the thread only uses the values
        // captured here.
        final String email = PreferenceConnector.readString(activity, "UserEmail", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getBadge waits on the network, which is why this runs on its own thread; with no
                // Badges row nothing is saved.
                ParseObject badge = getBadge(activity, badgeNo);
                if (badge == null) {
                    return;
                }
                ParseObject userBadge = new ParseObject("UserBadges");
                userBadge.put("email", email);
                userBadge.put("badge_no", badgeNo);
                userBadge.put("lesson_no", lessonNo);
                // badge_num holds a pointer to the Badges row itself, while badge_no repeats its
                // number as text.
                userBadge.put("badge_num", badge);
                try {
                    userBadge.save();
                } catch (ParseException e) {
                    Log.e(TAG, "UserBadges not saved", e);
                }
            }
        }).start();
    }

    /** The "Badges" row of the badge number, or null; blocks. */
    public static ParseObject getBadge(Activity activity, String badgeNo) {
        try {
            // getFirst throws ParseException when no row matches, so both no match and a network
            // failure give null.
            return ParseQuery.getQuery("Badges").whereEqualTo("badge_no", badgeNo).getFirst();
        } catch (ParseException e) {
            Log.e(TAG, "badge " + badgeNo, e);
            return null;
        }
    }

    /**
     * Shows the right words of the line in the answer box and hides the show-answer button.
     */
    public static void showAnswer(Activity activity, LinearLayout parent, FlowLayout input,
                                  String line, int lessonNo, FlowLayout pool, ImageButton button) {
        // Both boxes are emptied so that only the answer words remain; the word pool is optional
        // for screens that have none.
        input.removeAllViews();
        if (pool != null) {
            pool.removeAllViews();
        }
        parent.setBackgroundResource(R.drawable.c);
        for (String word : getSpaceDelimitedStrings(line)) {
            // Inflating against input with attachToRoot false gives the row MarginLayoutParams
            // from FlowLayout, which FlowLayout's measuring casts to; addView then attaches it.
            View row = activity.getLayoutInflater().inflate(R.layout.playbutton, input, false);
            Button wordButton = (Button) row.findViewById(R.id.wordBtn);
            wordButton.setText(word.toUpperCase());
            // Disabled, upper-cased buttons show the answer without reacting to taps.
            wordButton.setEnabled(false);
            input.addView(row);
        }
        button.setVisibility(View.GONE);
    }

    /**
     * On a drop, moves the dragged word's row into the flow layout it was dropped on, then hands
     * both layouts back as (word pool, answer box).
     */
    public static void postDragAction(Activity activity, DragDropCallback callback, View target,
                                      DragEvent event, FlowLayout pool, FlowLayout input) {
        // The local state must be the dragged word button, because its parent is the row that
        // moves.
        View row = (View) ((View) event.getLocalState()).getParent();
        // A drop may land on a flow layout or on a row inside one, and climbing the parents finds
        // the layout either way. A drop outside any FlowLayout moves nothing.
        ViewParent destination = target instanceof FlowLayout ? (ViewParent) target : target.getParent();
        while (destination != null && !(destination instanceof FlowLayout)) {
            destination = destination.getParent();
        }
        // A drop on the layout that already holds the row leaves the order as it is; a moved row
        // goes at the end of its new layout.
        if (destination != null && row.getParent() != destination) {
            ((ViewGroup) row.getParent()).removeView(row);
            ((FlowLayout) destination).addView(row);
        }
        // The callback runs on every drop, whether or not a row moved.
        callback.postDragDrop(pool, input);
    }

    /**
     * Starts the question timer of COUNT_DOWN_MAX_TIME_IN_SEC, replacing a running one. The dial
     * shows the share of time left; at the end the activity's onTimeUp runs.
     */
    public static void setCountDownTimer(final Activity activity, final CircleProgress progress) {
        // A running timer is cancelled first, so two question timers never both reach onTimeUp.
        stopCountDown();
        // 30 seconds as 30,000 ms; the long literal keeps the product in long arithmetic.
        final long total = COUNT_DOWN_MAX_TIME_IN_SEC * 1000L;
        progress.setPercentage(100);
        // Ticks every second: with 12,000 ms left the dial shows 12,000 × 100 / 30,000 = 40.
        sCountDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                progress.setPercentage((int) (millisUntilFinished * 100 / total));
            }

            @Override
            public void onFinish() {
                sCountDownTimer = null;
                progress.setPercentage(0);
                // The activity must implement CountDownTimerCallback or this cast throws; an
                // activity that is finishing gets no call.
                if (!activity.isFinishing()) {
                    ((CountDownTimerCallback) activity).onTimeUp();
                }
            }
        }.start();
    }

    public static void stopCountDown() {
        // Does nothing when no timer runs, so saveScores and setCountDownTimer can call it without
        // checking first.
        if (sCountDownTimer != null) {
            sCountDownTimer.cancel();
            sCountDownTimer = null;
        }
    }

    // ---- Sounds and animations ----

    /** Plays a sound from the assets, such as "tap_sound.mp3". */
    public static void playSound(Context context, String fileName) {
        try {
            // openFd works only on assets stored uncompressed; for any other asset it throws, and
            // the sound is just skipped.
            AssetFileDescriptor afd = context.getAssets().openFd(fileName);
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The caller closes the descriptor, and setDataSource allows that as soon as it
            // returns.
            afd.close();
            // Each call makes a new player that releases itself when the sound ends, so quick taps
            // play over each other.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare is synchronous, so loading happens on the calling thread before the sound
            // starts.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e(TAG, "sound " + fileName, e);
        }
    }

    public static void playTapSound(Activity activity) {
        playSound(activity, "tap_sound.mp3");
    }

    /** Blinks until cleared. */
    public static Animation getBlinkAnimation() {
        // Alpha goes from 1 to 0.2 in 500 ms and back again, forever, so each blink lasts one
        // second; view.clearAnimation() stops it.
        Animation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    /** Blinks quickly for about a second. */
    public static Animation getBlinkAnimationFast() {
        // Nine repeats after the first pass give ten 100 ms passes, each reversing the last, about
        // one second that ends fully opaque.
        Animation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(9);
        return animation;
    }

    public static void growFromMiddleAnim(Activity activity, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.grow_from_middle));
    }

    /** A few pulses that point the user to the play button. */
    public static void playButtonAnimation(Activity activity, ImageView button) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pop_out);
        animation.setRepeatCount(5);
        button.startAnimation(animation);
    }

    /** Pulses the button until cleared. */
    public static void setPopInRepeatAnimation(Activity activity, ImageButton button) {
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.pop_out);
        animation.setRepeatCount(Animation.INFINITE);
        button.startAnimation(animation);
    }

    /** Shows the help text, sliding up into place. */
    public static void startSlideUpHelpAnimation(Activity activity, String message, TextView helpView) {
        helpView.setText(message);
        helpView.setVisibility(View.VISIBLE);
        // The text starts one full own height below its place and rises to it in half a second; it
        // is made visible first so the slide is drawn.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(500);
        helpView.startAnimation(animation);
    }

    /** Hides the help text at once; it is still drawn sliding down while the animation runs. */
    public static void startSlideBottomHelpAnimation(Activity activity, TextView helpView) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(500);
        helpView.startAnimation(animation);
        helpView.setVisibility(View.GONE);
    }

    // ---- Dialogs ----

    /** Asks before leaving an exercise. */
    public static void showQuitDialog(final Activity activity) {
        // Yes closes the activity without calling saveScores; No only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("¿Quieres salir del ejercicio? Perderás los puntos de esta lección.")
                .setPositiveButton(R.string.yes_answer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no_answer, null)
                .show();
    }

    /**
     * Offers the purchase screen to a user without subscription, and records the label as an
     * event.
     */
    public static void PurchaseDialog(final Activity activity, String label, String lessonNo,
                                      boolean cancelable) {
        // The event is recorded as soon as the dialog is offered, whatever the user answers.
        Map<String, String> values = new HashMap<>();
        values.put("lesson_no", lessonNo);
        addEventAttribute(activity, label, values);
        new AlertDialog.Builder(activity)
                .setMessage("Esta lección es para los abonados al Plan Premium. ¿Quieres suscribirte?")
                .setCancelable(cancelable)
                .setPositiveButton(R.string.yes_answer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The current activity stays open beneath the purchase screen.
                        activity.startActivity(new Intent(activity, PurchaseActivity.class));
                    }
                })
                .setNegativeButton(R.string.no_answer, null)
                .show();
    }

    /** Opens a WhatsApp message to the team. */
    public static void onClickWhatsApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The intent targets the WhatsApp package alone. Without that app, startActivity throws
        // ActivityNotFoundException and a toast tells the user.
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, "Hola, quiero saber más sobre el Plan Premium de Welritia.");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "WhatsApp no está instalado", Toast.LENGTH_SHORT).show();
        }
    }

    // ---- Network and back ends ----

    public static boolean connectionAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no network at all, so both that case and a
        // network not yet connected give false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Replaces the Module, Route and LessonHeader tables with the content server's lists, in the
     * background. The tables stay as they are when a list can't be fetched.
     */
    public static void updateModules(Activity activity) {
        // The fetches and database writes run off the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // All three fetches finish before the first deleteAll, which keeps the old
                    // tables when any fetch fails. Jackson's parse and mapping errors are
                    // IOExceptions too, so a malformed list also leaves the tables as they are.
                    Module[] modules = fetchList("modules/Module.json", Module[].class);
                    Route[] routes = fetchList("modules/Route.json", Route[].class);
                    LessonHeader[] headers = fetchList("modules/LessonHeader.json", LessonHeader[].class);
                    Module.deleteAll();
                    Route.deleteAll();
                    LessonHeader.deleteAll();
                    // Rows are saved in the order the server lists them: modules, then routes,
                    // then headers.
                    for (Module module : modules) {
                        module.save();
                    }
                    for (Route route : routes) {
                        route.save();
                    }
                    for (LessonHeader header : headers) {
                        header.save();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "modules not updated", e);
                }
                return null;
            }
        }.execute();
    }

    private static <T> T fetchList(String path, Class<T> type) throws IOException {
        // path is appended to CONTENT_SERVER_URL, as in "modules/Route.json". An error status
        // makes getInputStream throw an IOException.
        HttpURLConnection connection = (HttpURLConnection) new URL(CONTENT_SERVER_URL + path)
                .openConnection();
        try {
            return new ObjectMapper().readValue(connection.getInputStream(), type);
        } finally {
            // The connection is released whether the body was read or the read failed.
            connection.disconnect();
        }
    }

    /** Saves the user as a "Registration" row on Parse; blocks. */
    public static boolean registerInParse(Activity activity, String email, String firstName,
                                          String lastName) {
        ParseObject registration = new ParseObject("Registration");
        registration.put("email", email);
        registration.put("firstName", firstName);
        registration.put("lastName", lastName);
        registration.put("deviceModel", Build.MODEL);
        registration.put("manufacturer", Build.MANUFACTURER);
        registration.put("androidVersion", Build.VERSION.RELEASE);
        registration.put("versionCode", BuildConfig.VERSION_CODE);
        try {
            // save() blocks, so call this from a worker thread; the result tells the caller
            // whether the row reached Parse.
            registration.save();
            return true;
        } catch (ParseException e) {
            Log.e(TAG, "Registration not saved", e);
            return false;
        }
    }

    /** Saves the user's e-mail and device in the DynamoDB table Registrations; blocks. */
    public static void registerEmail(Activity activity, String email) {
        Registrations registration = new Registrations();
        registration.setEmail(email);
        registration.setVersionCode(String.valueOf(BuildConfig.VERSION_CODE));
        // Country comes from the device locale and is an empty string when the locale has none.
        registration.setCountry(Locale.getDefault().getCountry());
        registration.setDeviceModel(Build.MODEL);
        registration.setAndroidVersion(Build.VERSION.RELEASE);
        registration.setManufacturer(Build.MANUFACTURER);
        try {
            // Failures are only logged, so unlike registerInParse the caller cannot tell whether
            // the row was saved.
            InglesApplication.getMapper().save(registration);
        } catch (Exception e) {
            Log.e(TAG, "Registrations not saved", e);
        }
    }

    /** Names of the device's Google accounts, possibly none. */
    public static String[] syncGoogleAccount(Activity activity) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        // The first account goes to GoogleSignIn only while Register.mOnGoogleAuthentication is
        // set; the names are returned either way.
        if (names.length > 0 && Register.mOnGoogleAuthentication != null) {
            GoogleSignIn.requestProfile(names[0], Register.mOnGoogleAuthentication);
        }
        return names;
    }

    public static void saveEnterpriseCode(Context context, String code) {
        // Stored under "EnterpriseCode" in the main preferences, through apply.
        PreferenceConnector.writeString(context, "EnterpriseCode", code);
    }

    /**
     * Saves a store purchase as a "Subscription" row on Parse, valid for a year for the yearly
     * plan and a month otherwise; blocks.
     */
    public static void savePurchaseInParse(Activity activity, String orderId, String purchaseToken,
                                           String email, String subscription, String purchaseBy) {
        Calendar validUntil = Calendar.getInstance();
        // Validity counts from now, not from the store's purchase time. "year_33usd" adds a year
        // and any other id adds a month; a month added to the 31st ends on the last day of a
        // shorter month.
        validUntil.add("year_33usd".equals(subscription) ? Calendar.YEAR : Calendar.MONTH, 1);
        ParseObject row = new ParseObject("Subscription");
        row.put("Order_Id", orderId);
        row.put("Purchase_Token", purchaseToken);
        row.put("Email", email);
        row.put("Subscription_Type", subscription);
        row.put("Purchase_By", purchaseBy);
        // Stored as epoch milliseconds, which getSubscriptionInformation sorts on.
        row.put("Date_Valid_Until", validUntil.getTimeInMillis());
        try {
            row.save();
        } catch (ParseException e) {
            Log.e(TAG, "Subscription not saved", e);
        }
    }

    /** Saves a store purchase in the DynamoDB table Transactions; blocks. */
    public static void saveTransaction(Activity activity, String orderId, String purchaseToken,
                                         String email, String subscription, String purchaseBy) {
        Transactions transaction = new Transactions();
        transaction.setOrderId(orderId);
        transaction.setPurchaseToken(purchaseToken);
        transaction.setEmail(email);
        transaction.setSubscription(subscription);
        transaction.setPurchaseBy(purchaseBy);
        // The purchase date is the device clock at the moment of saving.
        transaction.setPurchaseDate(longDate());
        try {
            InglesApplication.getMapper().save(transaction);
        } catch (Exception e) {
            Log.e(TAG, "Transactions not saved", e);
        }
    }

    /** The user's "Subscription" row that is valid longest, or null; blocks. */
    public static ParseObject getSubscriptionInformation(String email) {
        try {
            // The descending sort plus getFirst picks the row that is valid longest; no row and a
            // failure both give null.
            return ParseQuery.getQuery("Subscription").whereEqualTo("Email", email)
                    .orderByDescending("Date_Valid_Until").getFirst();
        } catch (ParseException e) {
            Log.e(TAG, "subscription of " + email, e);
            return null;
        }
    }

    // ---- Analytics (Parse events) ----

    /** Records the event with its attributes, which may be null. */
    public static void addEventAttribute(Context context, String event, Map<String, String> attributes) {
        // trackEventInBackground returns at once, and Parse sends the event later.
        ParseAnalytics.trackEventInBackground(event, attributes);
    }

    public static void saveListenScreenEvent(Activity activity, String event, String lessonNo) {
        // Listen and learn events share one shape: the event name with a lesson_no attribute.
        trackLessonEvent(event, lessonNo);
    }

    public static void saveLearnScreenEvent(Activity activity, String event, String lessonNo) {
        trackLessonEvent(event, lessonNo);
    }

    private static void trackLessonEvent(String event, String lessonNo) {
        Map<String, String> values = new HashMap<>();
        values.put("lesson_no", lessonNo);
        ParseAnalytics.trackEventInBackground(event, values);
    }

    public static void savePurchaseScreenEvent(Activity activity, String productId, String lessonNo) {
        Map<String, String> values = new HashMap<>();
        values.put("product_id", productId);
        values.put("lesson_no", lessonNo);
        // The event is always named "Purchase Screen", with the product and the lesson as
        // attributes.
        ParseAnalytics.trackEventInBackground("Purchase Screen", values);
    }

    /** Records a purchase result: 200 success, 201 failed recording, else the store's error. */
    public static void TrackPurchase(Activity activity, String purchaseInfo, int code) {
        Map<String, String> values = new HashMap<>();
        values.put("purchase_info", purchaseInfo);
        // Attributes form a String map, so the code is sent as its decimal text, such as "201".
        values.put("code", String.valueOf(code));
        ParseAnalytics.trackEventInBackground("Purchase", values);
    }
}
