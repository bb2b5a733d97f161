/*
 * Checks the badge detail screen against badges seeded on the Parse server. One test shows a known
 * badge with its name, text and downloaded image. Another shows that an unknown badge leaves the
 * layout empty, and another that closing the screen mid-load dismisses its progress dialog. The
 * last test saves a badge and checks it in Home's badges tab and the My Badges list, then opens
 * it. That test also needs a resources shadow that resolves names starting with "@".
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.fragments.BadgeList;
import com.welritia.ingles.util.PreferenceConnector;
import com.welritia.ingles.util.Utility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

    @Test
    public void badgeDetailShowsTheSeededBadgeWithItsDownloadedImage() throws Exception {
        final BadgeDetail detail = Robolectric.buildActivity(BadgeDetail.class, new Intent()
                .putExtra("badge_no", "route_1").putExtra("updatedTime", 1500000000000L)).setup().get();
        final TextView name = (TextView) detail.findViewById(R.id.badge_name);
        final ImageView image = (ImageView) detail.findViewById(R.id.badge_image);
        waitUntil(() -> "Route 1 Master".contentEquals(name.getText()));
        assertEquals("You passed the assessment of route 1.",
                ((TextView) detail.findViewById(R.id.badge_description)).getText().toString());
        // Only the start of the date line is checked, so the exact day text formatted from
        // updatedTime is not fully pinned down.
        assertTrue(((TextView) detail.findViewById(R.id.badge_date)).getText().toString().startsWith("Won July 1"));
        // With these extras the screen hides the count and the buttons. When it is opened from a
        // passed quiz, the buttons show.
        assertEquals(View.GONE, detail.findViewById(R.id.count).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.btns_ll).getVisibility());
        // The seed's badgeImage is a 48x48 PNG: it shows once downloaded from the Parse server.
        waitUntil(() -> image.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The width and height match the seeded image, which shows that the downloaded bytes were
        // decoded rather than a placeholder shown.
        assertEquals(48, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
    }

    @Test
    public void unknownBadgeNumberKeepsTheLayoutDefaults() throws Exception {
        final BadgeDetail detail = Robolectric.buildActivity(BadgeDetail.class,
                new Intent().putExtra("badge_no", "lesson_99")).setup().get();
        // The count view turning GONE is the sign that the load has finished, since the text views
        // stay empty for an unknown number.
        waitUntil(() -> detail.findViewById(R.id.count).getVisibility() == View.GONE);
        assertEquals("", ((TextView) detail.findViewById(R.id.badge_name)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.badge_description)).getText().toString());
        assertEquals("", ((TextView) detail.findViewById(R.id.badge_date)).getText().toString());
        assertNull(((ImageView) detail.findViewById(R.id.badge_image)).getDrawable());
    }

    @Test
    public void closingBadgeDetailWhileItLoadsDismissesItsProgress() {
        // The load never runs, as if the screen closed before it ended.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // With the executor discarding tasks, the progress dialog shown at setup stays up until
        // the screen is torn down.
        ActivityController<BadgeDetail> controller = Robolectric.buildActivity(BadgeDetail.class,
                new Intent().putExtra("badge_no", "route_1")).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen must dismiss the dialog it still owns.
        controller.pause().stop().destroy();
        assertFalse(progress.isShowing());
    }

    /**
     * Reads a name such as "@drawable/badge_lesson_3", as BadgeAdapter gives, the way the platform
     * does (it drops the "@"); Robolectric's lookup finds nothing for it.
     */
    @Implements(Resources.class)
    public static class ShadowResourcesReadingAtNames extends ShadowResources {
        @RealObject
        private Resources real;

        @Implementation
        protected int getIdentifier(String name, String defType, String defPackage) {
            return reflector(Lookup.class, real).getIdentifier(name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
        }

        @ForType(Resources.class)
        interface Lookup {
            @Direct
            int getIdentifier(String name, String defType, String defPackage);
        }
    }

    @Test
    @Config(shadows = ShadowResourcesReadingAtNames.class)
    public void theBadgesTabAndMyBadgesListABadgeWonAfterHomeWasBuiltAndOpenIt() throws Exception {
        final String email = "badges." + System.nanoTime() + "@example.com";
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = controller.get();
        // The email is written after Home is built, so the badges shown later must come from a
        // reload rather than the first load.
        PreferenceConnector.writeString(home, "UserEmail", email);
        Utility.SaveBadge(home, "lesson_3", 3);
        // A number missing from Badges_Class.json saves nothing.
        Utility.SaveBadge(home, "lesson_99", 99);
        final JSONObject mine = new JSONObject().put("email", email);
        // Waits for the one lesson_3 row to reach the server.
        waitUntil(() -> Servers.parseFind("UserBadges", mine).length() == 1);
        // The pause gives a stray second save time to land, so the exact-one check below would
        // catch it.
        Thread.sleep(500);
        assertEquals("lesson_3", Servers.parseFind("UserBadges", mine).getJSONObject(0).getString("badge_no"));

        // Back on the same Home, its badges tab lists the badge won since it was built.
        controller.pause().resume();
        Fragment tab = null;
        // The BadgeList page is found among the child fragments of the fragment in the main frame.
        for (Fragment page : home.getSupportFragmentManager().findFragmentById(R.id.frame).getChildFragmentManager().getFragments()) {
            if (page instanceof BadgeList) tab = page;
        }
        final ListView tabList = (ListView) tab.getView().findViewById(R.id.badge_list);
        // Three rows: the lessons header, the lesson_3 badge, and the routes header.
        waitUntil(() -> tabList.getAdapter() != null && tabList.getAdapter().getCount() == 3);
        assertEquals("Level One", ((TextView) tabList.getAdapter().getView(1, null, tabList).findViewById(R.id.badge_name)).getText().toString());

        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.menu_my_badges, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) home.getSupportFragmentManager().findFragmentByTag("My Badges")
                .getView().findViewById(R.id.badge_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View lessons = list.getAdapter().getView(0, null, list);
        // Position 0 is the lessons header, whose empty message is hidden because that section has
        // a badge.
        assertEquals(View.GONE, lessons.findViewById(R.id.header_badge_message_txt).getVisibility());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Level One", ((TextView) row.findViewById(R.id.badge_name)).getText().toString());
        assertEquals("You finished the three lessons of level 1.",
                ((TextView) row.findViewById(R.id.badge_description)).getText().toString());
        // The icon is built from the resource that the name lookup resolved, which depends on the
        // "@"-stripping shadow.
        assertEquals(R.drawable.badge_lesson_3, shadowOf(((ImageView) row.findViewById(R.id.badge_icon)).getDrawable()).getCreatedFromResId());
        View routes = list.getAdapter().getView(2, null, list);
        // The routes section has no badge, so its header shows the empty message.
        assertEquals(home.getString(R.string.empty_badge_literal),
                ((TextView) routes.findViewById(R.id.header_badge_message_txt)).getText().toString());

        // A click on position 1 must open the detail screen with that badge's number and a count
        // of 1.
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(BadgeDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("lesson_3", open.getStringExtra("badge_no"));
        assertEquals(1L, open.getLongExtra("badge_Count", 0));
    }
}
