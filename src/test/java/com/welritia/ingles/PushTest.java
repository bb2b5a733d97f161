/*
 * Drives the app's push handling end to end under Robolectric. Each payload goes in as the
 * broadcast Parse's push service sends, the shown notification is read back from the shadow
 * NotificationManager, and firing its content intent starts the activity the test inspects. The
 * badge case also checks the local Parse server: it expects a PushOpen row for the user's email
 * and the openedTrue flag on a PushLog row created beforehand with the same uniqueId. Later
 * payloads check that listen_learn_play, news and a payload with no screen_type each open their
 * own activity.
 */
package com.welritia.ingles;

import static com.welritia.ingles.Servers.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welritia.ingles.activity.BadgeDetail;
import com.welritia.ingles.activity.HomeActivity;
import com.welritia.ingles.activity.ListenLearnPlay;
import com.welritia.ingles.util.PreferenceConnector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void badgePushShowsANotificationWhoseOpeningStartsBadgeDetailAndIsRecorded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A nanoTime-based email keeps this run's PushOpen rows apart from rows that earlier runs
        // left on the shared server, so the count of exactly 1 below can hold.
        final String email = "push." + System.nanoTime() + "@example.com";
        PreferenceConnector.writeString(app, "UserEmail", email);
        // The same number goes into the PushLog row and into the payload, and the test expects the
        // app to flag the log row whose uniqueId matches the opened push.
        double uniqueId = System.nanoTime() % 1000000;
        final String logId = Servers.parseSave("PushLog", null, new JSONObject().put("uniqueId", uniqueId)).getString("objectId");

        Notification shown = push(app, new JSONObject().put("title", "Nueva insignia").put("alert", "Mira tu insignia")
                .put("screen_type", "badge").put("badge_no", "lesson_3").put("lesson_number", "3").put("uniqueId", uniqueId));
        assertEquals("Nueva insignia", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("android.resource://com.welritia.ingles/" + R.raw.notification_sound, shown.sound.toString());
        // Fires the notification's tap; idling the main looper lets the resulting activity start
        // be recorded before it is read.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BadgeDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("lesson_3", opened.getStringExtra("badge_no"));
        assertEquals(3, opened.getIntExtra("LESSON_NO", 0));
        // The PushOpen row is written in the background, so the test polls instead of reading at
        // once.
        waitUntil(() -> Servers.parseFind("PushOpen", new JSONObject().put("userEmail", email)).length() == 1);
        JSONObject row = Servers.parseFind("PushOpen", new JSONObject().put("userEmail", email)).getJSONObject(0);
        assertEquals("badge", row.getString("screenType"));
        waitUntil(() -> Servers.parseFind("PushLog", new JSONObject().put("objectId", logId)).getJSONObject(0).optBoolean("openedTrue"));

        // lesson_number arrives as the string "28" yet must come back as the int extra LESSON_NO.
        push(app, new JSONObject().put("screen_type", "listen_learn_play").put("lesson_number", "28")).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ListenLearnPlay.class.getName(), opened.getComponent().getClassName());
        assertEquals(28, opened.getIntExtra("LESSON_NO", 0));
        push(app, new JSONObject().put("screen_type", "news")).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A payload with no screen_type at all is expected to fall back to HomeActivity, as news
        // does.
        push(app, new JSONObject().put("title", "Hola").put("alert", "Sin pantalla")).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Delivers the payload as Parse's push service does and returns the notification the app shows. */
    private static Notification push(Application app, JSONObject payload) {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", payload.toString()));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) reads notification id 0, so every push is expected to post under that
        // id, each one replacing the last.
        return shadowOf(manager).getNotification(0);
    }
}
