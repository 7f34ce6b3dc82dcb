/*
 * Handles a broadcast by posting a notification that shows one randomly chosen phrase from the
 * database chosen by the bd preference, and records that phrase's id under daily in the estados
 * preferences. Each call builds a new database helper, which copies the asset database on first
 * use. Every post reuses notification id 1, so a new notification replaces the one before it.
 */
package com.dalsavio.frases.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dalsavio.frases.MainActivity;
import com.dalsavio.frases.R;
import com.dalsavio.frases.helper.FrasesDatabaseHelper;
import com.dalsavio.frases.model.Estado;
import com.dalsavio.frases.utils.Utils;

import java.util.ArrayList;
import java.util.Random;

public class Receiver extends BroadcastReceiver {
    /**
     * These fields are refilled on every showNotification call, and none of them carries state
     * from one broadcast to the next.
     */
    String bd;
    FrasesDatabaseHelper dbh;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;
    Utils utils;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("Tomas", "onReceiver, show notification");
        showNotification(context);
    }

    public void showNotification(Context context) {
        this.prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        // The bd code defaults to es, and Utils.getDatabaseName maps any unknown code to the
        // English database.
        this.bd = this.prefs.getString("bd", "es");
        this.utils = new Utils(context);
        this.dbh = new FrasesDatabaseHelper(context, this.utils.getDatabaseName(this.bd));
        ArrayList<Estado> lista_estados = this.dbh.getAllEstados();
        Random random = new Random();
        // The selected database must hold at least one phrase, because nextInt(0) throws on an
        // empty list.
        int pos = random.nextInt(lista_estados.size());
        Estado status = lista_estados.get(pos);
        this.editor = this.prefs.edit();
        this.editor.putInt("daily", status.getId());
        this.editor.commit();
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tapping opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and setAutoCancel removes the
        // notification once it is tapped.
        PendingIntent pi = PendingIntent.getActivity(context, 1, intent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.icon_notif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(context.getString(R.string.daily_status)).setContentText(status.getEstado());
        mBuilder.setContentIntent(pi);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1, mBuilder.build());
    }
}
