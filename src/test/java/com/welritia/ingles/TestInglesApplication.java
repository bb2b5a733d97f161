package com.welritia.ingles;

import com.parse.ParseTestReset;

/** Robolectric's Application for tests: the app's own start, after clearing Parse's state from the last test. */
public class TestInglesApplication extends InglesApplication {
    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
