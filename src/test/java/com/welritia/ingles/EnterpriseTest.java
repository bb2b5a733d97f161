/*
 * Drives the enterprise and track flows through real screens and checks both what the user sees
 * and what lands in PreferenceConnector's stored values. A refused enterprise code must leave the
 * login fragment in the frame and write neither the code nor the login flag. The version screen's
 * switch writes HT_Version and moves on to ChooseTrack. Choosing a track stores a base and max
 * level pair, and a freshly started HomeActivity then lists only that pair's units.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.welritia.ingles.activity.ActivityLogin;
import com.welritia.ingles.activity.ChooseTrack;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.fragments.ChangeVersion;
import com.welritia.ingles.util.PreferenceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    @Test
    public void drawerOpensEnterpriseLoginAndAWrongCodeIsRefusedAndStoresNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_enterprise, 0);
        // Any transaction the drawer item committed is run now, so the login form is in the frame
        // before its fields are looked up.
        home.getSupportFragmentManager().executePendingTransactions();
        ((EditText) home.findViewById(R.id.enterprise_code)).setText("WELRITIA-2016");
        // The same applies after continue: pending transactions run before the frame is checked.
        home.findViewById(R.id.continue_btn).performClick();
        home.getSupportFragmentManager().executePendingTransactions();

        assertEquals("Invalid Enterprise Code", ShadowToast.getTextOfLatestToast());
        // Each read passes a default, null or false, so an absent key reads as that default. A
        // refused code must leave both keys unset.
        assertNull(PreferenceConnector.readString(home, "EnterpriseCode", null));
        assertFalse(PreferenceConnector.readBoolean(home, "ENTERPRISE_LOGIN", false));
        // The frame still holding ActivityLogin shows the refusal did not navigate away.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof ActivityLogin);
    }

    @Test
    public void changeVersionWritesHtVersionAndGoesToChooseTrack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow attaches ChangeVersion synchronously, so its switch and button exist right
        // after this line.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.frame, new ChangeVersion()).commitNow();
        ((Switch) home.findViewById(R.id.ht_version_switch)).setChecked(true);
        home.findViewById(R.id.continue_version_btn).performClick();

        // The switch's state is written on the continue click, before the next activity is read.
        assertTrue(PreferenceConnector.readBoolean(home, "HT_Version", false));
        assertEquals(ChooseTrack.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void frontDeskAndRestaurantStoreTheirLevelsAndHomeListsOnlyThem() throws Exception {
        ChooseTrack track = Robolectric.buildActivity(ChooseTrack.class).setup().get();
        track.findViewById(R.id.front_desk).performClick();
        // Both values are stored on the click itself, before the next screen is built.
        assertEquals(5201, PreferenceConnector.readInteger(track, "BaseLavel", 0));
        assertEquals(5202, PreferenceConnector.readInteger(track, "MaxLevel", 0));
        Intent next = shadowOf(track).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Building HomeActivity from the captured intent repeats what ChooseTrack starts. The
        // level pair it reads comes from the same preferences.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The list fills asynchronously, so the test polls until an adapter is set and at least
        // one row is laid out.
        waitUntil(() -> {
            RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        RecyclerView list = (RecyclerView) home.findViewById(R.id.transaction_list);
        List<String> headers = new ArrayList<>();
        // Only laid-out children are read, so the expected list holds exactly the rows the track's
        // level range shows: two units here.
        for (int i = 0; i < list.getChildCount(); i++) {
            headers.add(((TextView) list.getChildAt(i).findViewById(R.id.lesson_header)).getText().toString());
        }
        assertEquals(Arrays.asList("Recepción: el registro / Front desk: check-in",
                "Recepción: la salida / Front desk: check-out"), headers);

        // The same ChooseTrack instance is reused to show that the restaurant choice overwrites
        // both keys with its own pair.
        track.findViewById(R.id.restaurant).performClick();
        assertEquals(5601, PreferenceConnector.readInteger(track, "BaseLavel", 0));
        assertEquals(5602, PreferenceConnector.readInteger(track, "MaxLevel", 0));
    }
}
