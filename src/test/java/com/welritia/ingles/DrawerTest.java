/*
 * Checks that the home screen's share button, after its confirmation dialog is accepted, starts a
 * send intent aimed at the messaging app's package whose text ends with the store listing link.
 */
package com.welritia.ingles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.welritia.ingles.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void whatsAppShareStartsItsIntent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops any activity started during setup, so the next started activity read below can
        // only be the share intent.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.whatsapp_button).performClick();
        // Runs the queued main-looper work so the dialog opened by the click exists before it is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's handler may post the start, so idling lets it run before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.welritia.ingles"));
    }
}
