/*
 * Test helper that clears Parse's process-wide setup so that a later initialisation can run.
 */
package com.parse;

/** Lets each Robolectric test's new Application initialise Parse again (Parse keeps static state). */
public final class ParseTestReset {
    private ParseTestReset() {
    }

    public static void reset() {
        // Returns at once if Parse was never initialised, so calling it before the first test does
        // nothing.
        if (!Parse.isInitialized()) return;
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // The command cache of the last test had no connectivity notifier; finish the reset.
            ParseCorePlugins.getInstance().reset();
            ParsePlugins.reset();
        }
    }
}
