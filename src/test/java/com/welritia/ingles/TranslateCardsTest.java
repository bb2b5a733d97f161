/*
 * Tests TranslateActivity's card list under Robolectric. A tap opens a dialog with the card's
 * text. A sideways swipe archives the card in the JSON list stored under the isDataAvailable
 * preference and drops it from the shown list, and the action bar's Show and Hide items switch
 * between all five cards and the unarchived ones. swipe fakes a drag with raw MotionEvents on the
 * RecyclerView, tap clicks a menu item's view, and titles joins the laid-out cards' titles so the
 * visible order can be compared as one string.
 */
package com.welritia.ingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welritia.ingles.translationcard.TranslateActivity;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TranslateCardsTest {

    @Test
    public void swipedCardsAreArchivedAndHiddenAndShownAgainWithShow() throws Exception {
        TranslateActivity activity = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // Five cards are shown at first, matching the five stored entries checked below.
        assertEquals(5, recycler.getAdapter().getItemCount());

        // The card text is checked through the dialog's standard message view, so only its start
        // is compared.
        recycler.getChildAt(0).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        assertTrue(((TextView) card.findViewById(android.R.id.message)).getText().toString().startsWith("Buenos días"));
        card.dismiss();

        // Swiping shown position 0 to the right archives stored entry 0, and the list then closes
        // up.
        swipe(recycler, 0, 1);
        swipe(recycler, 1, -1);
        // The second swipe hit the shown "Excuse me", which is the third card of the stored list.
        assertEquals("[Thank you, How much is it?, See you later]", titles(recycler));
        // The stored list keeps all five entries; archiving only flips each entry's
        // archive_status.
        JSONArray stored = new JSONArray(PreferenceConnector.readString(activity, "isDataAvailable", ""));
        assertEquals(5, stored.length());
        // Both directions archive: entry 0 went right and entry 2 went left.
        boolean[] archived = {true, false, true, false, false};
        for (int i = 0; i < archived.length; i++) {
            assertEquals(archived[i], stored.getJSONObject(i).getBoolean("archive_status"));
        }

        // The action bar offers "Show" until it is tapped, then "Hide" in its place.
        assertNull(activity.findViewById(R.id.action_hide));
        tap(activity, R.id.action_show);
        // Show lists all five cards again, archived ones included.
        assertEquals(5, recycler.getAdapter().getItemCount());
        assertNull(activity.findViewById(R.id.action_show));
        tap(activity, R.id.action_hide);
        // Hide goes back to the three unarchived cards.
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertNull(activity.findViewById(R.id.action_hide));
    }

    private static void tap(TranslateActivity activity, int menuItem) {
        // Clicks the item's view in the action bar; idling then lets work posted by the click
        // finish before the caller checks the list and menu.
        activity.findViewById(menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the shown card at this position two thirds of the list's width, right (1) or left (-1). */
    private static void swipe(RecyclerView recycler, int position, int direction) {
        // findViewByPosition gives null for a position that is not laid out, so the card must be
        // on screen.
        View card = recycler.getLayoutManager().findViewByPosition(position);
        // The drag starts at the card's vertical middle and the list's horizontal middle.
        float y = card.getTop() + card.getHeight() / 2f;
        float x = recycler.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a sixth of the width each, 50 ms apart, add up to two thirds; for a 480 px
        // wide list the finger ends 320 px from where it started.
        for (int step = 1; step <= 4; step++) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 50, MotionEvent.ACTION_MOVE,
                    x + direction * step * recycler.getWidth() / 6f, y, 0));
        }
        // UP at the last move's position, 250 ms after DOWN, ends the gesture; idling lets the
        // swipe's posted work run before the caller reads the list.
        recycler.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP,
                x + direction * 4 * recycler.getWidth() / 6f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads only the children currently laid out, so cards scrolled off screen would not appear.
     */
    private static String titles(RecyclerView recycler) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            shown.append(i == 0 ? "" : ", ").append(((TextView) recycler.getChildAt(i).findViewById(R.id.title)).getText());
        }
        return "[" + shown + "]";
    }
}
