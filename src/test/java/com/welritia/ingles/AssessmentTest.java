/*
 * Drives the route 1 assessment as a user would, tapping options one by one. The tests check the
 * right and wrong counts, the saved "Route1" flag, and the result dialog. They also check that
 * passing opens the badge screen and stores a row in the server's UserBadges class. The answer
 * helper taps an option and runs the main looper past the feedback delay. waitUntil waits for
 * conditions that depend on background loads.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.QuestionireActivity;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    @Test
    public void twoOfThreeRightPassesSetsTheRouteFlagAndSavesTheRouteBadge() throws Exception {
        // The email is made unique with nanoTime, so the server query later finds only the badge
        // saved in this run.
        final String email = "assessment." + System.nanoTime() + "@example.com";
        QuestionireActivity quiz = startRoute1();
        PreferenceConnector.writeString(quiz, "UserEmail", email);
        answer(quiz, "Good morning");
        answer(quiz, "are");
        answer(quiz, "Three");
        assertEquals("2", ((TextView) quiz.findViewById(R.id.correct_answer)).getText().toString());
        assertEquals("1", ((TextView) quiz.findViewById(R.id.wrong_answer)).getText().toString());
        // Two right out of three is a pass, and it sets the route flag.
        assertTrue(PreferenceConnector.readBoolean(quiz, "Route1", false));

        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two of three is 66.67 percent, so the score is shown as the whole number 66.
        assertEquals("Score:66%", ((TextView) result.findViewById(R.id.total_score)).getText().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog button posts, so the next activity is recorded as started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent badge = shadowOf(quiz).getNextStartedActivity();
        assertEquals(BadgeDetail.class.getName(), badge.getComponent().getClassName());
        assertEquals("route_1", badge.getStringExtra("badge_no"));
        assertTrue(quiz.isFinishing());
        // Opens the badge screen from the very intent the quiz sent, so it loads with the quiz's
        // extras.
        final BadgeDetail detail = Robolectric.buildActivity(BadgeDetail.class, badge).setup().get();
        waitUntil(() -> "Route 1 Master".contentEquals(((TextView) detail.findViewById(R.id.badge_name)).getText()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btns_ll).getVisibility());
        final JSONObject mine = new JSONObject().put("email", email);
        // The badge is saved in the background, so this waits until exactly one row exists for
        // this email.
        waitUntil(() -> Servers.parseFind("UserBadges", mine).length() == 1);
        JSONArray saved = Servers.parseFind("UserBadges", mine);
        assertEquals("route_1", saved.getJSONObject(0).getString("badge_no"));
    }

    @Test
    public void oneOfThreeRightFailsAndNeverClearsAnEarlierPass() throws Exception {
        QuestionireActivity quiz = startRoute1();
        answer(quiz, "Good night");
        answer(quiz, "is");
        answer(quiz, "Ten");
        // The default here is true, so reading false proves a failed run writes the flag as false.
        assertFalse(PreferenceConnector.readBoolean(quiz, "Route1", true));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed run opens no badge screen but still closes the quiz.
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(quiz.isFinishing());

        QuestionireActivity again = startRoute1();
        // Sets the flag as if an earlier run had passed. The failing run that follows must leave
        // it true.
        PreferenceConnector.writeBoolean(again, "Route1", true);
        answer(again, "Goodbye");
        answer(again, "am");
        answer(again, "Three");
        assertTrue(PreferenceConnector.readBoolean(again, "Route1", false));
    }

    @Test
    public void rotationMidQuizKeepsTheQuestionAndTheCounts() throws Exception {
        ActivityController<QuestionireActivity> controller = Robolectric.buildActivity(QuestionireActivity.class,
                new Intent().putExtra("Route", 1)).setup();
        waitUntil(() -> controller.get().findViewById(R.id.question_textview) != null);
        answer(controller.get(), "Good morning");
        // The recreated screen's load ends only after its state is restored.
        List<Runnable> load = new ArrayList<>();
        // Holds back the background load tasks, so they run only after recreate has restored the
        // saved state.
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        controller.recreate();
        load.forEach(Runnable::run);
        final QuestionireActivity quiz = controller.get();
        waitUntil(() -> quiz.findViewById(R.id.question_textview) != null);
        // The quiz has not ended after the recreate, so no result dialog is up.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("1", ((TextView) quiz.findViewById(R.id.correct_answer)).getText().toString());
        answer(quiz, "are");
        answer(quiz, "Three");
        // The count of one survives the recreate, and two more answers give the same 66 percent as
        // a fresh pass.
        assertEquals("Score:66%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.total_score)).getText().toString());
    }

    private static QuestionireActivity startRoute1() throws Exception {
        final QuestionireActivity quiz = Robolectric.buildActivity(QuestionireActivity.class,
                new Intent().putExtra("Route", 1)).setup().get();
        waitUntil(() -> quiz.findViewById(R.id.question_textview) != null);
        return quiz;
    }

    /** Taps the option with this text, as the user would, and waits out the feedback pause. */
    private static void answer(QuestionireActivity quiz, String option) {
        int[] ids = {R.id.option_textview1, R.id.option_textview2, R.id.option_textview3, R.id.option_textview4};
        for (int id : ids) {
            TextView view = (TextView) quiz.findViewById(id);
            if (view.getText().toString().equals(option)) {
                ((View) view.getParent()).performClick();
                // Two seconds of looper time let the delayed step after each answer run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                return;
            }
        }
        // Fails the test if no option shows that text, for example when the question did not
        // advance.
        throw new AssertionError("no option " + option);
    }
}
