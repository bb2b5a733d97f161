/*
 * Runs ahead of InglesApplication's own start, so Parse begins each test from reset state with the
 * network-state permission granted.
 */
package com.welritia.ingles;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseTestReset;

/** Robolectric's Application for tests: the app's own start, after clearing Parse's state from the last test. */
public class TestInglesApplication extends InglesApplication {
    @Override
    public void onCreate() {
        // Must come before super.onCreate, because Parse's static state outlives one test in the
        // shared process.
        ParseTestReset.reset();
        // Granted at install on a device; without it Parse's command cache never sends the events.
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
