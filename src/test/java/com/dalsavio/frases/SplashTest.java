/*
 * Checks Splash's delayed entrar button and what a tap on it starts. It runs two launches in one
 * test, so state kept in shared preferences carries from the first launch to the second. Each tap
 * is expected to start MainActivity, and splash_admob is expected to count the launches.
 */
package com.dalsavio.frases;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void entrarAppearsAfterTwoSecondsAndOpensMainOnEveryLaunch() {
        // The first launch shows the interstitial before MainActivity; the second has none.
        for (int launch = 1; launch <= 2; launch++) {
            Splash splash = Robolectric.buildActivity(Splash.class).create().start().resume().get();
            View entrar = splash.findViewById(R.id.entrar);
            // Waiting 1999 ms and then 1 ms more pins the button's appearance to exactly 2000 ms
            // after resume: it is still invisible one millisecond before the mark and visible at
            // it.
            ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
            assertEquals(View.INVISIBLE, entrar.getVisibility());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, entrar.getVisibility());

            entrar.performClick();
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // splash_admob is expected to read 1 after the first launch and 2 after the second.
            assertEquals(launch, splash.getSharedPreferences("estados", Context.MODE_PRIVATE).getInt("splash_admob", 0));
        }
    }
}
