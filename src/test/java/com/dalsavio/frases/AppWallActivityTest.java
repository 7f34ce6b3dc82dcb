/*
 * Runs AppWallActivity under Robolectric and checks its list of apps, whose source the tests
 * choose through the moreapps.url system property. One test writes a two-entry JSON array to a
 * temporary file and points the property at that file. The other leaves the property unset and
 * expects the alert toast. Both expect the toolbar's progress bar to be invisible by the time
 * setup() returns.
 */
package com.dalsavio.frases;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {

    /**
     * TemporaryFolder makes a fresh folder before each test and deletes it, with its files,
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * System properties are shared by the whole JVM, so without this the URL set by one test would
     * still be set in the next, and withoutAListItShowsTheAlert would then see a list.
     */
    @After
    public void clearList() {
        System.clearProperty("moreapps.url");
    }

    @Test
    public void listsTheAppsOfTheGivenFile() throws Exception {
        File apps = folder.newFile("apps.json");
        Files.write(apps.toPath(), ("[{\"title\":\"Uno\",\"description\":\"Primera\",\"icon\":\"\",\"package\":\"com.example.uno\"},"
                + "{\"title\":\"Dos\",\"description\":\"Segunda\",\"icon\":\"\",\"package\":\"com.example.dos\"}]").getBytes("UTF-8"));
        // toURI gives a file: URI, which java.net.URL can open like any other URL.
        System.setProperty("moreapps.url", apps.toURI().toString());

        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_apps);
        // The array holds two objects, so the adapter must report two rows.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
    }

    @Test
    public void withoutAListItShowsTheAlert() {
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        assertEquals(activity.getString(R.string.alertMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar_progress_bar).getVisibility());
    }
}
