/*
 * Tests the lesson hub (ListenLearnPlay) and the Listen and Learn screens it opens, under
 * Robolectric. openLesson builds the hub with the extras the level list sends and blocks until the
 * hub has loaded its lesson. start then builds whichever screen a click recorded, because
 * Robolectric records started activities instead of launching them. The @Before hook fixes every
 * clip at one second, so advancing the main looper's clock by whole seconds steps through a dialog
 * one line at a time. State passes between screens through Utility's static lists and file paths
 * and the "level_status" preferences.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.welritia.ingles.activity.LLP_Splash;
import com.welritia.ingles.activity.Learn;
import com.welritia.ingles.activity.Listen;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.activity.PurchaseActivity;
import com.welritia.ingles.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LessonHubTest {

    /** Every sound the screens play, the assets' and the pack's clips, lasts one second. */
    @Before
    public void clipsLastOneSecond() {
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 0, so each clip
        // finishes exactly one simulated second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Opens the hub as the level list does, and waits until it has fetched and read the pack. */
    private static ListenLearnPlay openLesson(int lessonNo) throws Exception {
        // There are three lessons to a level, so LEVEL_NO is (lessonNo - 1) / 3 + 1: lessons 1 to
        // 3 give level 1, and lessons 4 and 5 give level 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenLearnPlay.class)
                .putExtra("LESSON_NO", lessonNo).putExtra("LEVEL_NO", (lessonNo - 1) / 3 + 1)
                .putExtra("LESSON_TEXT", (lessonNo - 1) / 3 + 1 + "." + Utility.getSubLessonNumber(lessonNo));
        final ListenLearnPlay hub = Robolectric.buildActivity(ListenLearnPlay.class, intent).setup().get();
        // The hub switches to SCREEN_ORIENTATION_SENSOR once it has finished loading, and this
        // wait relies on that change as its signal.
        waitUntil(() -> hub.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        return hub;
    }

    /** Starts the screen that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static <T> T start(Class<T> type, Intent intent) {
        // The class name is checked first, so a click that started some other screen fails here
        // with a clear message instead of failing at the cast.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The raw Class is needed because buildActivity requires an Activity subtype, while T is
        // unbounded.
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    @Test
    public void lessonOnePackIsDownloadedUnzippedAndParsedIntoTheHeader() throws Exception {
        ListenLearnPlay hub = openLesson(1);
        assertEquals("Saluda y preséntate en inglés", ((TextView) hub.findViewById(R.id.level_punch_line)).getText().toString());
        assertEquals("Level 1.1", ((TextView) hub.findViewById(R.id.level_number)).getText().toString());
        assertTrue(new File(Utility.getListenDialogAudioPath(1), "dialog_3.mp3").exists());
        assertTrue(Utility.isFileExist(Utility.getLearnVideoPath(1)));
        // The zip exists only while it is being unpacked, and it is gone once the pack has been
        // read.
        assertFalse(new File(Utility.getZipFilePath(1)).exists());
        // The exercise number is held as a string even though it is a number.
        assertEquals("4", Utility.mPlayDataAL.get(0).mExercise_no);
        assertEquals("Mucho gusto", Utility.mPlayDataAL.get(0).mDescriptionAL.get(2).trim());
    }

    @Test
    public void listenGoesThroughTheSplashShowsEachBubbleAsItsClipEndsAndReplaysTheSameDialog() throws Exception {
        ListenLearnPlay hub = openLesson(1);
        hub.findViewById(R.id.listen_box).performClick();
        LLP_Splash splash = start(LLP_Splash.class, shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.listendialogsplash), ((TextView) splash.findViewById(R.id.screen_message)).getText().toString());
        // Three simulated seconds are enough for the splash's timed wait to run out and close it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        final Listen listen = start(Listen.class, shadowOf(splash).getNextStartedActivity());

        final ViewGroup bubbles = listen.findViewById(R.id.mainlinear);
        waitUntil(() -> bubbles.getChildCount() == 3);
        String[] lines = {"Hello, how are you?", "I am fine, thank you. My name is Ana.", "Nice to meet you, Ana."};
        // 200 ms puts the clock inside the first one-second clip: the first bubble is showing and
        // the clip has not yet ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Rows up to i are visible and later ones are GONE. For example, at i = 1 rows 0
                // and 1 show while row 2 waits.
                assertEquals(j <= i ? View.VISIBLE : View.GONE, bubbles.getChildAt(j).getVisibility());
            }
            // Bubbles alternate sides: even rows use the right text view and odd rows the left
            // one.
            TextView line = bubbles.getChildAt(i).findViewById(i % 2 == 0 ? R.id.rightTextview2 : R.id.leftTextview2);
            assertEquals(lines[i], line.getText().toString().trim());
            // The player is read from the screen's private field "mp" to check which file it was
            // given.
            MediaPlayer clip = ReflectionHelpers.getField(listen, "mp");
            assertEquals(DataSource.toDataSource("file://" + Utility.getListenDialogAudioPath(1) + "/dialog_" + (i + 1) + ".mp3"),
                    shadowOf(clip).getDataSource());
            // The completion flag stays unset until the last clip has ended.
            assertFalse(listen.getSharedPreferences("level_status", Context.MODE_PRIVATE).getBoolean("LEVEL_1_LISTEN_COMPLETE", false));
            // Advancing one second ends the current clip, and that ending reveals the next bubble.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(listen.getSharedPreferences("level_status", Context.MODE_PRIVATE).getBoolean("LEVEL_1_LISTEN_COMPLETE", false));
        assertEquals(View.VISIBLE, listen.findViewById(R.id.continueBtn).getVisibility());

        // Replay rebuilds the same dialog of three lines: the first on the first speaker's side.
        listen.findViewById(R.id.replay).performClick();
        waitUntil(() -> bubbles.getChildCount() == 3);
        assertEquals(lines[0], ((TextView) bubbles.getChildAt(0).findViewById(R.id.rightTextview2)).getText().toString().trim());
        assertEquals("Ana", ((TextView) bubbles.getChildAt(0).findViewById(R.id.rightSpeaker)).getText().toString().trim());
    }

    @Test
    public void otherFreeLessonsOpenListenAndLearnWithoutTheSplashTheSecondAfterItsNotice() throws Exception {
        ListenLearnPlay hub = openLesson(2);
        hub.findViewById(R.id.listen_box).performClick();
        // Nothing starts on the first click; only the notice dialog appears.
        assertNull(shadowOf(hub).getNextStartedActivity());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals(String.format(hub.getString(R.string.listen_buttton_dialog_msg), 1),
                ((TextView) notice.findViewById(R.id.time_up_mg1)).getText().toString());
        notice.findViewById(R.id.start_exercise_button).performClick();
        // Confirming the notice starts Listen directly, with no splash in between, and the lesson
        // number is passed through.
        assertEquals(2, start(Listen.class, shadowOf(hub).getNextStartedActivity()).getIntent().getIntExtra("LESSON_NO", 0));
        hub.findViewById(R.id.learn_box).performClick();
        // Learn opens straight from the hub, with no notice first.
        assertEquals(Learn.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lessonWithNoPackOnTheServerReportsTheFileIsNotAvailable() throws Exception {
        ListenLearnPlay hub = openLesson(5);
        // The toast is the hub's report that the download failed.
        assertEquals(hub.getString(R.string.file_not_available), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Utility.getZipFilePath(5)).exists());
        // A failed fetch leaves neither the zip nor the unpacked exercise file behind.
        assertFalse(Utility.isFileExist(Utility.getPlayExcercisePath(5)));
        hub.findViewById(R.id.listen_box).performClick();
        // Without the pack, Listen is not started; the hub shows the no-internet alert instead.
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.internet_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Opening Listen anyway, with no files, must report the problem and not crash.
        final Listen listen = start(Listen.class, new Intent(hub, Listen.class).putExtra("LESSON_NO", 5));
        // Two toasts are expected here, the hub's and then this screen's own.
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(listen.getString(R.string.file_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) listen.findViewById(R.id.mainlinear)).getChildCount());
    }

    @Test
    public void paidLessonWithTheStoreUnpaidOffersThePurchase() throws Exception {
        // Lesson 4 is the first lesson of level 2 and needs a paid plan; the store reports no
        // purchase.
        ListenLearnPlay hub = openLesson(4);
        assertEquals("Presenta a un amigo", ((TextView) hub.findViewById(R.id.level_punch_line)).getText().toString());
        hub.findViewById(R.id.play_box).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Plan Premium"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the dialog button posted, which is what starts the purchase screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingExerciseValueGivesAnEmptyListAndAListenFileThatCannotBeReadOrParsedIsReported() throws Exception {
        openLesson(1);
        // The first openLesson downloaded the pack; this overwrites its exercise file with an
        // entry that has no alternative-media value, and the second openLesson reads it again.
        Files.writeString(new File(Utility.getPlayExcercisePath(1)).toPath(),
                "[{\"exercise_no\": 4, \"description\": [\"Hola\"], \"media\": [\"hello\"]}]");
        openLesson(1);
        assertEquals("Hola", Utility.mPlayDataAL.get(0).mDescriptionAL.get(0).trim());
        // A missing value gives an empty list, not a null.
        assertTrue(Utility.mPlayDataAL.get(0).mMediaAlt2Al.isEmpty());

        File listenJson = new File(Utility.getListenJSONPath(1));
        listenJson.delete();
        // Putting an empty directory where the listen JSON should be makes the file unreadable,
        // which is the first case; null in the loop keeps that directory.
        listenJson.mkdir();
        for (String text : new String[]{null, "[{\"dialog\": "}) {
            if (text != null) {
                // The directory is empty, so delete() removes it and frees the path for the
                // truncated JSON in the second case.
                listenJson.delete();
                Files.writeString(listenJson.toPath(), text);
            }
            // The count is taken before the screen is built, so the wait below needs exactly one
            // new toast per case.
            int toasts = ShadowToast.shownToastCount();
            Listen listen = start(Listen.class, new Intent(RuntimeEnvironment.getApplication(), Listen.class).putExtra("LESSON_NO", 1));
            waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
            assertEquals(listen.getString(R.string.file_not_available), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) listen.findViewById(R.id.mainlinear)).getChildCount());
        }
    }

    @Test
    public void listenSkipsAClipThatCannotBePlayedAndPlaysOnAfterThePause() throws Exception {
        openLesson(1);
        // Setting dialog_2 to throw means the second bubble's clip can never play.
        ShadowMediaPlayer.addException(DataSource.toDataSource("file://" + Utility.getListenDialogAudioPath(1) + "/dialog_2.mp3"), new IOException());
        ActivityController<Listen> controller = Robolectric.buildActivity(Listen.class,
                new Intent(RuntimeEnvironment.getApplication(), Listen.class).putExtra("LESSON_NO", 1)).setup();
        final ViewGroup bubbles = controller.get().findViewById(R.id.mainlinear);
        waitUntil(() -> bubbles.getChildCount() == 3);
        // After 700 ms the first clip is still playing when the screen is paused and resumed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        controller.pause().resume();
        // Three more seconds are enough for the rest of the dialog, so the third bubble and the
        // continue button show even though clip 2 was skipped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, bubbles.getChildAt(2).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.continueBtn).getVisibility());
    }

    @Test
    public void learnStopsPollingThePlaybackWhenLeftAndStartsAgainOnReturn() throws Exception {
        // Learn needs a file at the video path, and an empty one is enough here.
        File video = new File(Utility.getLearnVideoPath(2));
        video.getParentFile().mkdirs();
        video.createNewFile();
        ActivityController<Learn> controller = Robolectric.buildActivity(Learn.class,
                new Intent(RuntimeEnvironment.getApplication(), Learn.class).putExtra("LESSON_NO", 2)).setup();
        // The handler and its runnable are private fields, read so their posting can be checked.
        Handler handler = ReflectionHelpers.getField(controller.get(), "myHandler");
        Runnable poll = ReflectionHelpers.getField(controller.get(), "UpdateTime");
        controller.pause();
        assertFalse(handler.hasCallbacks(poll));
        controller.resume();
        assertTrue(handler.hasCallbacks(poll));
    }

    @Test
    public void learnShowsThePremiumNoticeFromLesson81ThenPlaysTheVideo() throws Exception {
        File video = new File(Utility.getLearnVideoPath(81));
        video.getParentFile().mkdirs();
        video.createNewFile();
        Learn learn = start(Learn.class, new Intent(RuntimeEnvironment.getApplication(), Learn.class).putExtra("LESSON_NO", 81));
        ShadowVideoView player = shadowOf((VideoView) learn.findViewById(R.id.learnvideo));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().contains("Plan Premium"));
        // The video gets no source until the notice is confirmed.
        assertNull(player.getVideoURIString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.getPath(), player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }
}
