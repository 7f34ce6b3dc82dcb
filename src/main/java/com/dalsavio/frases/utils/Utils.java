/*
 * Shares text with one messaging app when its package is installed, and otherwise shows a dialog
 * that opens that app's store page. It also maps language codes to the asset database names that
 * FrasesDatabaseHelper opens. Five codes have their own database, and any other code falls back to
 * the English one.
 */
package com.dalsavio.frases.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalsavio.frases.R;

import java.util.Locale;

public class Utils {
    Context context;
    SharedPreferences prefs;

    public Utils(Context ctx) {
        this.context = ctx;
    }

    /**
     * The app counts as installed when getPackageInfo finds the package; a NameNotFoundException
     * is the only outcome that yields false.
     */
    private boolean isWhatsAppInstalled() {
        boolean installed = false;
        try {
            this.context.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * When the package is present, the text goes out as a plain-text ACTION_SEND pinned to that
     * package. Otherwise the dialog's positive button opens the store page and the negative button
     * only dismisses it. Both branches start activities or show a window, so the context should be
     * an Activity.
     */
    public void shareWithWhatsApp(String texto) {
        if (isWhatsAppInstalled()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, texto);
            shareIntent.setType("text/plain");
            this.context.startActivity(shareIntent);
            return;
        }
        AlertDialog.Builder adb = new AlertDialog.Builder(this.context);
        adb.setTitle(this.context.getString(R.string.download_whatsapp_title));
        adb.setMessage(this.context.getString(R.string.download_whatsapp_message));
        adb.setCancelable(true);
        adb.setPositiveButton(this.context.getString(R.string.download), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Utils.this.downloadWhatsApp();
            }
        });
        adb.setNegativeButton(this.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog downWhatsAppDialog = adb.create();
        downWhatsAppDialog.show();
    }

    /**
     * The view intent is wrapped in a chooser so the user picks which app opens the store page.
     */
    private void downloadWhatsApp() {
        String uri = getWhatsAppMarketLink();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        this.context.startActivity(Intent.createChooser(intent, this.context.getString(R.string.download_whatsapp)));
    }

    private String getWhatsAppMarketLink() {
        return "https://play.google.com/store/apps/details?id=com.whatsapp";
    }

    /**
     * Reads language from the estados preferences, falling back to the device locale's language;
     * for example a saved fr gives jokes_db_fr, while a locale such as it matches nothing and
     * gives jokes_db_en.
     */
    public String getDatabaseName() {
        String database_name = "";
        this.prefs = this.context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        String language = this.prefs.getString("language", Locale.getDefault().getLanguage());
        if (language.equals("en")) {
            database_name = "jokes_db_en";
        } else if (language.equals("es")) {
            database_name = "jokes_db_es";
        } else if (language.equals("fr")) {
            database_name = "jokes_db_fr";
        } else if (language.equals("de")) {
            database_name = "jokes_db_de";
        } else if (language.equals("pt")) {
            database_name = "jokes_db_pt";
        }
        if (database_name.equals("")) {
            return "jokes_db_en";
        }
        return database_name;
    }

    /**
     * Uses the same mapping, but takes the code from the caller instead of preferences; for
     * example pt gives jokes_db_pt and an unlisted code gives jokes_db_en.
     */
    public String getDatabaseName(String database) {
        String database_name = "";
        switch (database) {
            case "es":
                database_name = "jokes_db_es";
                break;
            case "en":
                database_name = "jokes_db_en";
                break;
            case "de":
                database_name = "jokes_db_de";
                break;
            case "fr":
                database_name = "jokes_db_fr";
                break;
            case "pt":
                database_name = "jokes_db_pt";
                break;
        }
        if (database_name.equals("")) {
            return "jokes_db_en";
        }
        return database_name;
    }
}
