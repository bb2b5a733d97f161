/*
 * Checks the start-up path. Splash reads the AppUpgrade row from the local Parse server into its
 * minVersionCode and targetVersionCode fields and, from stored preferences and those codes, starts
 * SplashSlider, Register or AppUpdate. The first test follows a fresh install through the
 * three-page slider to Register. The second rewrites the AppUpgrade row to make an upgrade forced
 * or optional, restores the 100/110 values the first test expects in finally, then checks
 * AppUpdate's buttons and an offline start. upgradeModeFromSplash sets up a returning user and
 * returns the FORCE_UPGRADE extra Splash passes on.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welritia.ingles.activity.AppUpdate;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.Register;
import com.welritia.ingles.activity.Splash;
import com.welritia.ingles.activity.SplashSlider;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchReadsTheUpgradeRowShowsTheSliderThenRegister() throws Exception {
        // On a fresh install Splash is expected to start SplashSlider right away, before the
        // upgrade row arrives.
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent slider = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashSlider.class.getName(), slider.getComponent().getClassName());
        // Reflection reads Splash's private fields; the row is fetched in the background, hence
        // the wait, and 100 and 110 are the row's resting values.
        waitUntil(() -> (Integer) ReflectionHelpers.getField(splash, "minVersionCode") == 100);
        assertEquals(110, (int) (Integer) ReflectionHelpers.getField(splash, "targetVersionCode"));

        // Each tap on "next" turns one page; the tap on the last page closes the slider.
        SplashSlider pages = Robolectric.buildActivity(SplashSlider.class, slider).setup().get();
        ViewPager pager = (ViewPager) pages.findViewById(R.id.info_pager);
        pages.findViewById(R.id.next_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        pages.findViewById(R.id.next_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(pages.isFinishing());
        pages.findViewById(R.id.next_btn).performClick();
        assertTrue(pages.isFinishing());

        // Hands Splash the RESULT_OK the finished slider would return; Splash is then expected to
        // start Register.
        shadowOf(splash).receiveResult(slider, Activity.RESULT_OK, null);
        assertEquals(Register.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dueUpgradeOpensAppUpdateForcedOrLater() throws Exception {
        // The first row of an unfiltered query is taken as the one Splash reads, and its objectId
        // is kept for the updates and the restore.
        JSONObject row = Servers.parseFind("AppUpgrade", null).getJSONObject(0);
        String id = row.getString("objectId");
        try {
            // Raising minVersionCode to 120 is expected to give mode 1, forced; minVersionCode 100
            // with only targetVersionCode at 120 is expected to give mode 2, an optional update.
            Servers.parseSave("AppUpgrade", id, new JSONObject().put("minVersionCode", 120).put("targetVersionCode", 130));
            assertEquals(1, upgradeModeFromSplash());
            Servers.parseSave("AppUpgrade", id, new JSONObject().put("minVersionCode", 100).put("targetVersionCode", 120));
            assertEquals(2, upgradeModeFromSplash());
        } finally {
            // Runs even when an assertion above fails, so later tests and runs again see 100 and
            // 110.
            Servers.parseSave("AppUpgrade", id, new JSONObject().put("minVersionCode", 100).put("targetVersionCode", 110));
        }

        AppUpdate forced = Robolectric.buildActivity(AppUpdate.class,
                new Intent().putExtra("FORCE_UPGRADE", 1)).setup().get();
        // In forced mode not_now is gone, leaving update_now as the only way on.
        assertEquals(View.GONE, forced.findViewById(R.id.not_now).getVisibility());
        AppUpdate later = Robolectric.buildActivity(AppUpdate.class,
                new Intent().putExtra("FORCE_UPGRADE", 2)).setup().get();
        later.findViewById(R.id.update_now).performClick();
        // Only the action of the intent is checked, not its data.
        assertEquals(Intent.ACTION_VIEW, shadowOf(later).getNextStartedActivity().getAction());
        later.findViewById(R.id.not_now).performClick();
        // In mode 2, not_now is expected to skip the update and open HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

        // Offline, the screen still starts, only without its content.
        ConnectivityManager connectivity = (ConnectivityManager) later.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppUpdate offline = Robolectric.buildActivity(AppUpdate.class,
                new Intent().putExtra("FORCE_UPGRADE", 1)).setup().get();
        // Offline, setup() still completes without throwing, but update_now is absent from the
        // view tree.
        assertNull(offline.findViewById(R.id.update_now));
    }

    /** A registered user past the slider: Splash waits for the upgrade row, then moves on after its delay. */
    private int upgradeModeFromSplash() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Written before the activity is built, since Splash reads them as it starts.
        PreferenceConnector.writeBoolean(app, "ISFirstTime", true);
        PreferenceConnector.writeInteger(app, "InfoScreen", 2);
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // minVersionCode stays 0 until the row has arrived.
        waitUntil(() -> (Integer) ReflectionHelpers.getField(splash, "minVersionCode") != 0);
        // Moves the looper's clock a second ahead so Splash's delayed start runs without a real
        // wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppUpdate.class.getName(), next.getComponent().getClassName());
        // Gives 0 when the extra is missing, which the callers' expected 1 or 2 would catch.
        return next.getIntExtra("FORCE_UPGRADE", 0);
    }
}
