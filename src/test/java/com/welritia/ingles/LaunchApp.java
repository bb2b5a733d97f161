/*
 * Launches the app in Robolectric the way a first install would and prints each screen it reaches
 * as an indented tree of views. Robolectric only records the activities a screen starts, so each
 * next screen is built by hand from the intent that was recorded.
 */
package com.welritia.ingles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welritia.ingles.activity.Register;
import com.welritia.ingles.activity.Splash;
import com.welritia.ingles.activity.SplashSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches Splash as a new user's device would, follows it to the
 * intro slider, the first screen a new user sees, and prints that screen; then goes on to Register.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        // setup() runs create, start and resume, so Splash has already asked for the slider by the
        // time the next line reads the recorded intent.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent toSlider = shadowOf(splash).getNextStartedActivity();
        SplashSlider slider = Robolectric.buildActivity(SplashSlider.class, toSlider).setup().get();
        print(slider);
        while (!slider.isFinishing()) slider.findViewById(R.id.next_btn).performClick();
        // Splash started the slider for a result, and the screen built on the next line from the
        // intent Splash records after this result is Register.
        shadowOf(splash).receiveResult(toSlider, Activity.RESULT_OK, null);
        print(Robolectric.buildActivity(Register.class, shadowOf(splash).getNextStartedActivity()).setup().get());
    }

    private static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        // Starting from the decor view also includes the window's own views, not only the
        // activity's layout.
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only ids whose top byte is 0x7f, the app's own resource package, are named, so framework
        // ids are left out; for example 0x7f0a0012 >>> 24 gives 0x7f.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A view is printed only if it has an app id or non-empty text; a TextView with empty text
        // produces the string " \"\"", which counts as no text.
        if (!id.isEmpty() || !text.equals(" \"\"") && !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
