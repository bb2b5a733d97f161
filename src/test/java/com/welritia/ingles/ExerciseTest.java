/*
 * Plays each exercise type end to end. ListenLearnPlay is built first to load a lesson's pack into
 * Utility.mPlayDataAL, then the exercise screen is started with LESSON_NO and an optional
 * EXERCISE_TYPE. Helpers act as a player would: they tap word buttons in the spanisLin pool, touch
 * letter choices, type into blanks or drop words on the answer box, while idle advances the main
 * looper's clock so countdowns expire. Scores are read from score_tv by polling, because they
 * update asynchronously. The last question's next button starts LevelCompleteDialog, which the
 * tests then build to follow on to the summary or badge screen.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welritia.ingles.activity.ArrangeWordsExercise;
import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.FillBlankExercise;
import com.welritia.ingles.activity.FillLetterExercise;
import com.welritia.ingles.activity.LessonSummary;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.dialogs.LevelCompleteDialog;
import com.welritia.ingles.model.GameScore;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {

    @Test
    public void arrangeWordsScoresByTryThenTheLastQuestionSavesTheScoreAndLevelCompleteLeadsToTheSummary() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // nanoTime makes the address unique per run, so the score loaded below can only be the one
        // this run saved.
        String email = "play." + System.nanoTime() + "@example.com";
        PreferenceConnector.writeString(app, "UserEmail", email);
        ArrangeWordsExercise play = (ArrangeWordsExercise) start(ArrangeWordsExercise.class, 1, 4);
        tapWords(play, "hello how are you");
        // Right on the first try: 10 points.
        waitForScore(play, "10");
        play.findViewById(R.id.nextbtn).performClick();
        // A wrong order on the first try shows the try-again button instead of scoring.
        tapWords(play, "Ana name is my");
        assertEquals(View.VISIBLE, play.findViewById(R.id.tryagainbtn).getVisibility());
        play.findViewById(R.id.tryagainbtn).performClick();
        tapWords(play, "my name is Ana");
        // Right on the second try adds 5, so 10 + 5 = 15: a later try earns fewer points.
        waitForScore(play, "15");
        play.findViewById(R.id.nextbtn).performClick();
        // Three wrong tries. Before each one, show-answer stays invisible, so it is not offered
        // until the tries are used up.
        for (int wrong = 1; wrong <= 3; wrong++) {
            assertEquals(View.INVISIBLE, play.findViewById(R.id.showanswer).getVisibility());
            if (wrong > 1) play.findViewById(R.id.tryagainbtn).performClick();
            tapWords(play, "you meet to nice");
        }
        // With the tries used up, tapping the judged cross reveals the next button.
        tapLast(play);
        assertEquals(View.VISIBLE, play.findViewById(R.id.nextbtn).getVisibility());
        play.findViewById(R.id.showanswer).performClick();
        // Showing the answer fills the answer row with the right words, which read back in
        // capitals.
        assertEquals("NICE TO MEET YOU", words((ViewGroup) play.findViewById(R.id.inputBoxLin)));
        play.findViewById(R.id.nextbtn).performClick();

        // The last question's next starts LevelCompleteDialog carrying the final score, still 15
        // because the third question earned nothing.
        Intent done = shadowOf(play).getNextStartedActivity();
        assertEquals(LevelCompleteDialog.class.getName(), done.getComponent().getClassName());
        assertEquals(15, done.getIntExtra("CURRENT_SCORE", 0));
        // The same score is also kept as the level's high score in the level_status preferences.
        assertEquals(15, app.getSharedPreferences("level_status", 0).getInt("LEVEL_1_HIGH_SCORE", 0));
        GameScore key = new GameScore();
        key.setEmail(email);
        key.setLessonNo("1");
        // The remote save runs in the background, so the mapper is polled until the row keyed by
        // this email and lesson number exists.
        waitUntil(() -> InglesApplication.getMapper().load(key) != null);
        assertEquals(15, InglesApplication.getMapper().load(key).getLessonScore());
        // Built from the captured intent, the dialog's continue button leads to LessonSummary.
        LevelCompleteDialog dialog = Robolectric.buildActivity(LevelCompleteDialog.class, done).setup().get();
        dialog.findViewById(R.id.continueBtn).performClick();
        assertEquals(LessonSummary.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillLetterScoresTheRightWordRefusesAWrongOneEvenFromTheCrossOnceTheTriesAreUsedAndAsksBeforeQuitting() throws Exception {
        FillLetterExercise play = (FillLetterExercise) start(FillLetterExercise.class, 2, 3);
        fillLetters(play, "house", true);
        waitForScore(play, "10");
        // A further touch on the first letter choice after the word is judged, before moving on to
        // the next question.
        touch(((ViewGroup) ((ViewGroup) play.findViewById(R.id.spanisLin)).getChildAt(0)).getChildAt(0));
        play.findViewById(R.id.nextbtn).performClick();
        // A wrong first letter shows try-again and leaves the score at 10.
        fillLetters(play, "water", false);
        assertEquals(View.VISIBLE, play.findViewById(R.id.tryagainbtn).getVisibility());
        assertEquals("10", ((TextView) play.findViewById(R.id.score_tv)).getText().toString());
        for (int wrong = 2; wrong <= 3; wrong++) {
            play.findViewById(R.id.tryagainbtn).performClick();
            fillLetters(play, "water", false);
        }
        // After the third wrong try, tapping the cross only reveals the next button.
        tapLast(play);
        assertEquals(View.VISIBLE, play.findViewById(R.id.nextbtn).getVisibility());

        // Back opens a confirmation first. Only the positive button finishes the activity, once
        // the looper has run its handler.
        play.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(play.isFinishing());
    }

    @Test
    public void timedFillBlankScoresRefusesSkipsTheQuestionWhoseTimeRunsOutAndTakesAWordBlankedTwice() throws Exception {
        String email = "blank." + System.nanoTime() + "@example.com";
        PreferenceConnector.writeString(RuntimeEnvironment.getApplication(), "UserEmail", email);
        FillBlankExercise play = (FillBlankExercise) start(FillBlankExercise.class, 3, 0);
        // Replaces entry 2 of the first play item's media list with a sentence that repeats bread,
        // so that word is blanked twice in the last question.
        Utility.mPlayDataAL.get(0).mMediaAL.set(2, "We eat bread, good bread");
        // Advances the looper 4 seconds so posted setup work runs before the first line is read.
        idle(4);
        TextView line = (TextView) play.findViewById(R.id.englishLine);
        assertEquals("Yo tengo un gato", line.getText().toString().trim());
        fillBlank(play, "have");
        waitForScore(play, "10");
        play.findViewById(R.id.nextbtn).performClick();
        fillBlank(play, "live");
        assertEquals(View.VISIBLE, play.findViewById(R.id.tryagainbtn).getVisibility());
        // One second past the countdown maximum, the unanswered question is skipped: the next line
        // shows, check is offered again and try-again is hidden.
        idle(Utility.COUNT_DOWN_MAX_TIME_IN_SEC + 1);
        assertEquals("Nosotros comemos pan", line.getText().toString().trim());
        assertEquals(View.VISIBLE, play.findViewById(R.id.checkAnsbtn).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.tryagainbtn).getVisibility());
        fillBlank(play, "bread");
        // 10 for the first question, nothing for the skipped one and 10 for this one: 20.
        waitForScore(play, "20");
        play.findViewById(R.id.nextbtn).performClick();

        Intent done = shadowOf(play).getNextStartedActivity();
        assertEquals(20, done.getIntExtra("CURRENT_SCORE", 0));
        LevelCompleteDialog dialog = Robolectric.buildActivity(LevelCompleteDialog.class, done).setup().get();
        dialog.findViewById(R.id.continueBtn).performClick();
        // In this run, continue leads to BadgeDetail for lesson_3 instead of the summary.
        Intent badge = shadowOf(dialog).getNextStartedActivity();
        assertEquals(BadgeDetail.class.getName(), badge.getComponent().getClassName());
        assertEquals("lesson_3", badge.getStringExtra("badge_no"));
        // The badge is saved in the background, so Servers.parseFind is polled until exactly one
        // UserBadges entry exists for this email.
        waitUntil(() -> Servers.parseFind("UserBadges", new JSONObject().put("email", email)).length() == 1);
    }

    @Test
    public void timedArrangeWordsSkipsTheQuestionWhoseTimeRunsOutAndTheNextStartsAtFullPoints() throws Exception {
        ArrangeWordsExercise play = (ArrangeWordsExercise) start(ArrangeWordsExercise.class, 30, 7);
        idle(4);
        // A wrong order left unanswered until the countdown runs out.
        tapWords(play, "tired is she");
        idle(Utility.COUNT_DOWN_MAX_TIME_IN_SEC + 1);
        assertEquals("ELLOS TRABAJAN AQUÍ", ((TextView) play.findViewById(R.id.englishLine)).getText().toString().trim());
        tapWords(play, "they work here");
        // After the skip, the next question answered on its first try still earns the full 10.
        waitForScore(play, "10");
    }

    @Test
    public void arrangeWordsWithExtraWordsChecksTheWordsDraggedIntoTheAnswerBox() throws Exception {
        // This lesson's pool holds extra words. Dropping the right ones on the box, rather than
        // tapping them, must still be judged.
        ArrangeWordsExercise play = (ArrangeWordsExercise) start(ArrangeWordsExercise.class, 55, 8);
        ViewGroup pool = (ViewGroup) play.findViewById(R.id.spanisLin);
        View box = play.findViewById(R.id.inputBoxLin);
        for (String word : "can you help me".split(" ")) {
            for (int i = 0; i < pool.getChildCount(); i++) {
                View button = ((ViewGroup) pool.getChildAt(i)).getChildAt(0);
                if (((Button) button).getText().toString().equalsIgnoreCase(word)) {
                    // Calls the activity's drag listener directly with a drop whose local state is
                    // the pool button, the view a real drag would carry.
                    play.onDrag(box, DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(button).build());
                    break;
                }
            }
        }
        // Lets work posted by the drops run before polling for the score.
        idle(1);
        waitForScore(play, "10");
    }

    @Test
    public void timedFillLetterSkipsTheQuestionWhoseTimeRunsOutAndEndsWithTheEarnedPointsWhenItsMinuteRunsOut() throws Exception {
        FillLetterExercise play = (FillLetterExercise) start(FillLetterExercise.class, 57, 3);
        idle(4);
        fillLetters(play, "table", false);
        // Advancing by the countdown maximum moves past the wrong, unfinished word to the next
        // one.
        idle(Utility.COUNT_DOWN_MAX_TIME_IN_SEC);
        assertEquals("SILLA", ((TextView) play.findViewById(R.id.englishLine)).getText().toString().trim());
        fillLetters(play, "chair", true);
        waitForScore(play, "10");
        // Thirty more seconds run the round's own timer out, which starts LevelCompleteDialog with
        // the 10 points earned so far.
        idle(30);
        Intent done = shadowOf(play).getNextStartedActivity();
        assertEquals(LevelCompleteDialog.class.getName(), done.getComponent().getClassName());
        assertEquals(10, done.getIntExtra("CURRENT_SCORE", 0));
        // The earned points are stored as the level's high score.
        assertEquals(10, play.getSharedPreferences("level_status", 0).getInt("LEVEL_57_HIGH_SCORE", 0));
    }

    /** Lets ListenLearnPlay download and parse the lesson's pack, then starts the exercise as it does. */
    private static Activity start(Class<? extends Activity> screen, int lesson, int type) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // ListenLearnPlay fills Utility.mPlayDataAL in the background, and the exercise screens
        // read their questions from that list.
        Robolectric.buildActivity(ListenLearnPlay.class, new Intent(app, ListenLearnPlay.class)
                .putExtra("LESSON_NO", lesson)).setup();
        waitUntil(() -> !Utility.mPlayDataAL.isEmpty());
        Intent intent = new Intent(app, screen).putExtra("LESSON_NO", lesson);
        // A type of zero or less leaves EXERCISE_TYPE out of the intent altogether.
        if (type > 0) intent.putExtra("EXERCISE_TYPE", type);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * For each word in turn, clicks the first pool button whose text matches ignoring case. Each
     * pool child is a container holding the button, and a word with no matching button is passed
     * over.
     */
    private static void tapWords(Activity play, String line) {
        ViewGroup pool = (ViewGroup) play.findViewById(R.id.spanisLin);
        for (String word : line.split(" ")) {
            for (int i = 0; i < pool.getChildCount(); i++) {
                Button button = (Button) ((ViewGroup) pool.getChildAt(i)).getChildAt(0);
                if (button.getText().toString().equalsIgnoreCase(word)) {
                    button.performClick();
                    break;
                }
            }
        }
    }

    /** Fills the blanks of the answer row with the word's letters from the choices, or with a wrong letter first. */
    private static void fillLetters(Activity play, String word, boolean right) {
        ViewGroup row = (ViewGroup) play.findViewById(R.id.inputBoxLin);
        ViewGroup choices = (ViewGroup) play.findViewById(R.id.spanisLin);
        boolean first = true;
        for (int i = 0; i < word.length(); i++) {
            // Only blank positions, shown as an underscore, are filled. Given letters are skipped,
            // so the word's index lines up with the row's positions.
            if (!((Button) ((ViewGroup) row.getChildAt(i)).getChildAt(0)).getText().toString().equals("_")) continue;
            String letter = String.valueOf(word.charAt(i)).toUpperCase();
            for (int c = 0; c < choices.getChildCount(); c++) {
                Button choice = (Button) ((ViewGroup) choices.getChildAt(c)).getChildAt(0);
                // For a right fill the choice must equal the letter. For a wrong fill, the first
                // blank takes the first choice that differs from its letter and every later blank
                // takes the first choice. For example, for water, if the first choice is W, the
                // first blank gets the next choice instead.
                if (right ? choice.getText().toString().equals(letter) : !first || !choice.getText().toString().equals(letter)) {
                    touch(choice);
                    break;
                }
            }
            // first turns false only after a blank is handled, because given letters continue
            // before reaching this line.
            first = false;
        }
    }

    private static void fillBlank(Activity play, String word) {
        ViewGroup line = (ViewGroup) play.findViewById(R.id.spanisLin);
        for (int i = 0; i < line.getChildCount(); i++) {
            // Only container children hold an EditText, so plain text in the line is left alone.
            // Every blank gets the same word.
            if (line.getChildAt(i) instanceof ViewGroup) {
                ((EditText) ((ViewGroup) line.getChildAt(i)).getChildAt(0)).setText(word);
            }
        }
        play.findViewById(R.id.checkAnsbtn).performClick();
    }

    /** Taps the last view of the answer row: the tick or cross once an answer is judged. */
    private static void tapLast(Activity play) {
        ViewGroup row = (ViewGroup) play.findViewById(R.id.inputBoxLin);
        row.getChildAt(row.getChildCount() - 1).performClick();
    }

    private static void touch(View view) {
        // Sends only an ACTION_DOWN at the origin, with no matching up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private static void idle(int seconds) {
        // idleFor advances the looper's clock, so delayed posts and countdown ticks due within
        // that time run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String words(ViewGroup box) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < box.getChildCount(); i++) {
            // Adds each answer button's text after a space. The trim removes the leading one,
            // giving for example NICE TO MEET YOU.
            line.append(' ').append(((Button) ((ViewGroup) box.getChildAt(i)).getChildAt(0)).getText());
        }
        return line.toString().trim();
    }

    private static void waitForScore(Activity play, String score) throws Exception {
        TextView view = (TextView) play.findViewById(R.id.score_tv);
        // The view is fetched once and its text polled until it equals the expected score string.
        waitUntil(() -> view.getText().toString().equals(score));
    }
}
