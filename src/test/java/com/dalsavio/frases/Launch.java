/*
 * Walks through the app's screens the way a user tapping through would. It starts Splash with the
 * launcher's MAIN/LAUNCHER intent, lets two seconds of main-looper time pass, clicks entrar, and
 * then follows each activity that the current screen starts. Each screen is printed as its class
 * name followed by the text of its visible TextViews. That text is found by a depth-first walk of
 * the window's view tree.
 */
package com.dalsavio.frases;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start, not a test: does the launcher's part on the Robolectric host and prints what each
 * screen shows. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(Splash.class, intent).create().start().resume().visible().get();
        // Two seconds is the delay SplashTest measures before entrar becomes visible, so the first
        // print already shows the button.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        print(screen);
        screen.findViewById(R.id.entrar).performClick();
        // Each pass reads the intents started by the screen built in the previous pass, so the
        // loop follows a chain of screens. It stops at the first screen that starts nothing during
        // setup.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // An intent with no explicit component makes getComponent() return null and fails
            // here, and a class that is not an Activity makes asSubclass throw ClassCastException.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().visible().get();
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden text
        // never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses match too, so their labels print; empty text is
        // skipped so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
