/*
 * Sets bd to fr in the "estados" preferences, calls Receiver.onReceive directly with an empty
 * intent, and reads what it posted through the shadow notification manager. The test expects
 * exactly one notification. Its text must be the jokes_db_fr phrase whose id the receiver stored
 * under daily.
 */
package com.dalsavio.frases.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalsavio.frases.helper.FrasesDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @Test
    public void postsAPhraseOfTheLanguageDatabaseAndMakesItTheDailyOne() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        prefs.edit().putString("bd", "fr").commit();

        new Receiver().onReceive(context, new Intent());

        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        String text = posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        // Reading the row back through a helper on jokes_db_fr ties the notification both to the
        // French database and to the id stored under daily.
        assertEquals(text, new FrasesDatabaseHelper(context, "jokes_db_fr").getEstado(prefs.getInt("daily", -1)).getEstado());
    }
}
