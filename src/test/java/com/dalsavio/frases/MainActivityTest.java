/*
 * Drives MainActivity under Robolectric and checks the effects it leaves where a test can read
 * them. These are the keys of the "estados" shared preferences, the rows of the per-language
 * phrase databases read back through FrasesDatabaseHelper, and the alarms, dialogs and started
 * intents that Robolectric's shadows record. Small helpers start an activity, read a view's text
 * or icon, find a stored phrase by its text, list scheduled alarms and unwrap chooser intents. The
 * tests cover the daily phrase, favourites, sharing, the phrase list and its dialog, the
 * notification switch and the navigation drawer.
 */
package com.dalsavio.frases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalsavio.frases.helper.FrasesDatabaseHelper;
import com.dalsavio.frases.model.Estado;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The tests expect the app to keep daily, main_admob, bd and language in this preferences
     * file.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);

    /**
     * A null intent lets Robolectric build a default one. setup() takes the activity through
     * create, start, post-create and resume and makes it visible, so its views and listeners are
     * ready.
     */
    private static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int imageOf(View view) {
        // getCreatedFromResId is the resource id the drawable was loaded from, which lets a test
        // compare the shown icon with R.mipmap.favorito_on or favorito_off.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * A fresh helper is made on each call, so the result reflects whatever the app has written by
     * then. The first row whose text matches is returned. A phrase that is not found fails the
     * test with an AssertionError naming the database.
     */
    private Estado stored(String database, String text) {
        for (Estado estado : new FrasesDatabaseHelper(context, database).getAllEstados()) {
            if (estado.getEstado().equals(text)) {
                return estado;
            }
        }
        throw new AssertionError(text + " is not in " + database);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * The hour is read in the JVM's default time zone, the one Calendar.getInstance() uses, so a
     * trigger at 12:00 local time yields 12.
     */
    private static int hourOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.triggerAtTime);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so two calls in a row see
     * two successive starts. The chooser's EXTRA_INTENT is the intent the user would pick a target
     * for.
     */
    private static Intent chosen(MainActivity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void dailyPhraseComesFromTheLanguageDatabaseAndStaysOnTheNextLaunch() {
        // With no qualifiers the test expects English, so the shown phrase must be a row of
        // jokes_db_en, and its id must be the value stored under daily.
        MainActivity first = start(null);
        String daily = text(first.findViewById(R.id.msg_text));
        assertEquals(stored("jokes_db_en", daily).getId(), prefs.getInt("daily", -1));
        // The first launch is expected to schedule exactly one alarm, repeating every INTERVAL_DAY
        // and firing at hour 12.
        assertEquals(1, alarms().size());
        assertEquals(12, hourOf(alarms().get(0)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarms().get(0).operation);
        assertEquals(daily, text(start(null).findViewById(R.id.msg_text)));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void dailyPageTogglesTheFavouriteAndShares() {
        MainActivity activity = start(null);
        String daily = text(activity.findViewById(R.id.msg_text));

        // Each click flips both the stored flag and the icon, so two clicks go on and then off and
        // end where they began.
        activity.findViewById(R.id.favorito).performClick();
        assertTrue(stored("jokes_db_en", daily).isFavorito());
        assertEquals(R.mipmap.favorito_on, imageOf(activity.findViewById(R.id.favorito)));
        activity.findViewById(R.id.favorito).performClick();
        assertFalse(stored("jokes_db_en", daily).isFavorito());
        assertEquals(R.mipmap.favorito_off, imageOf(activity.findViewById(R.id.favorito)));

        // share sends the phrase itself, while share_button sends the app's invitation text with
        // its store link; each goes through a chooser.
        activity.findViewById(R.id.share).performClick();
        assertEquals(daily, chosen(activity).getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.share_button).performClick();
        assertEquals("Instala Frases https://play.google.com/store/apps/details?id=com.dalsavio.frases",
                chosen(activity).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppShareOffersTheDownloadOrSendsToWhatsApp() {
        MainActivity activity = start(null);
        // While the messenger package is not installed, the click is expected to show a dialog.
        // Its positive button must lead, through a chooser, to that package's store page.
        activity.findViewById(R.id.share_w).performClick();
        AlertDialog download = (AlertDialog) ShadowDialog.getLatestDialog();
        download.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work the button posted to the main looper run before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp",
                chosen(activity).getDataString());

        // Installing the package in the shadow package manager changes the branch taken. The next
        // click must start an intent aimed at that package, carrying the shown phrase, with no
        // chooser in between.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.share_w).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(text(activity.findViewById(R.id.msg_text)), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "es")
    public void estadosRowsWriteToTheLanguageDatabaseAndOpenTheirDialog() {
        MainActivity activity = start(null);
        ListView list = activity.findViewById(R.id.lista_estados);
        // First the adapter that initElementos sets, then the one of the Estados button.
        View row = list.getAdapter().getView(0, null, list);
        String phrase = text(row.findViewById(R.id.texto));
        row.findViewById(R.id.corazon).performClick();
        assertTrue(stored("jokes_db_es", phrase).isFavorito());
        assertEquals(R.mipmap.favorito_on, imageOf(row.findViewById(R.id.corazon)));

        // The Estados button sets a new adapter on the same ListView, so the row is fetched again
        // before its heart is tapped a second time, which unmarks the phrase.
        activity.findViewById(R.id.estados_button).performClick();
        row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.corazon).performClick();
        assertFalse(stored("jokes_db_es", phrase).isFavorito());

        // The ListView rebinds the row after the toggle, so its dialog shows the stored state.
        row = list.getAdapter().getView(0, row, list);
        // Each tap opens a dialog showing the phrase and is expected to raise main_admob by one,
        // so after taps 1 to 5 it reads 1 to 5.
        for (int tap = 1; tap <= 5; tap++) {
            row.findViewById(R.id.texto).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(phrase, text(dialog.findViewById(R.id.estado_texto)));
            assertEquals(tap, prefs.getInt("main_admob", 0));
        }
        // The favourite button of the last dialog marks the phrase again, and that change must
        // reach the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.favorito).performClick();
        assertTrue(stored("jokes_db_es", phrase).isFavorito());
    }

    @Test
    public void aFavouriteRemovedFromFavoritosStaysRemoved() {
        MainActivity activity = start(null);
        String daily = text(activity.findViewById(R.id.msg_text));
        // Marks the daily phrase, so the favourites list must hold exactly that one row.
        activity.findViewById(R.id.favorito).performClick();
        activity.findViewById(R.id.favoritos_button).performClick();
        ListView list = activity.findViewById(R.id.lista_favoritos);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(daily, text(row.findViewById(R.id.texto)));

        // Unmarking in the favourites list removes the row at once. A new activity must also show
        // no favourites, which proves the change was stored and not only dropped from the adapter.
        row.findViewById(R.id.corazon).performClick();
        assertEquals(0, list.getAdapter().getCount());
        MainActivity again = start(null);
        again.findViewById(R.id.favoritos_button).performClick();
        assertEquals(0, ((ListView) again.findViewById(R.id.lista_favoritos)).getAdapter().getCount());
    }

    @Test
    public void notificationSwitchSchedulesTheChosenTimeOrCancels() {
        MainActivity activity = start(null);
        Switch notificaciones = activity.findViewById(R.id.notificaciones);
        // Checking the switch is expected to open a time dialog. Cancelling that dialog still
        // schedules an alarm, at the default hour 12.
        notificaciones.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(1, alarms().size());
        assertEquals(12, hourOf(alarms().get(0)));

        // Unchecking cancels the alarm. Checking again and confirming 8:30 in the picker then
        // gives a daily alarm at hour 8.
        notificaciones.setChecked(false);
        assertTrue(alarms().isEmpty());
        notificaciones.setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(8);
        picker.setCurrentMinute(30);
        dialog.findViewById(R.id.date_time_set).performClick();
        assertEquals(1, alarms().size());
        assertEquals(8, hourOf(alarms().get(0)));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).interval);
    }

    /** Runs the drawer's slide frame by frame, as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // 50 frames of 20 ms advance one second of looper time. computeScroll moves the drawer's
        // settle animation one step per frame, as drawing would, so isDrawerOpen sees the finished
        // state.
        for (int frame = 0; frame < 50; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerOpensClosesAndItsItemsWork() {
        MainActivity activity = start(null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The navigation menu is expected to hold eight items.
        assertEquals(8, nav.getMenu().size());
        activity.findViewById(R.id.ajustes_button).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, Back is expected to close it rather than leave the activity.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // performIdentifierAction with flags 0 runs an item's handler as a tap would. The
        // nav_gallery item must open the app's market page, and more_app must start
        // AppWallActivity.
        nav.getMenu().performIdentifierAction(R.id.nav_gallery, 0);
        assertEquals("market://details?id=com.dalsavio.frases", shadowOf(activity).getNextStartedActivity().getDataString());
        nav.getMenu().performIdentifierAction(R.id.more_app, 0);
        assertEquals(AppWallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Choosing German is expected to store de under both bd and language and to finish the
        // activity. The intent it started is used to build a new activity, whose phrase stored()
        // must find in jokes_db_de or the test fails.
        nav.getMenu().performIdentifierAction(R.id.aleman, 0);
        assertEquals("de", prefs.getString("bd", null));
        assertEquals("de", prefs.getString("language", null));
        assertTrue(activity.isFinishing());
        MainActivity restarted = start(shadowOf(activity).getNextStartedActivity());
        stored("jokes_db_de", text(restarted.findViewById(R.id.msg_text)));
    }
}
