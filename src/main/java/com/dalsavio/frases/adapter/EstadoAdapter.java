/*
 * Lists phrases, lets the user mark each one as a favorite, and opens a dialog to share the phrase
 * that was tapped, sometimes showing an interstitial ad first. getView binds each row and sets up
 * two click handlers. The heart saves the favorite flag through FrasesDatabaseHelper and reloads
 * the whole list. The text opens showShareDialog, possibly after the ad closes. showShareDialog
 * stores the phrase in estado_listener, which shareDaily and the WhatsApp button read, so it must
 * run before either of them.
 */
package com.dalsavio.frases.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsavio.frases.R;
import com.dalsavio.frases.helper.FrasesDatabaseHelper;
import com.dalsavio.frases.model.Estado;
import com.dalsavio.frases.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class EstadoAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Estado> estados;

    FrasesDatabaseHelper dbh;
    String tag = "";
    Dialog dialog;
    /**
     * Phrase shown in the open dialog. Each showShareDialog call replaces it, and shareDaily and
     * the WhatsApp button read it.
     */
    Estado estado_listener;
    Utils utils;

    private InterstitialAd interstitialAd;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Counts taps on row text, loaded from and saved to the "main_admob" preference. An ad is
     * tried only when this count is a multiple of 4.
     */
    int contador_admob_main = 0;

    /**
     * The database name bd is passed straight to FrasesDatabaseHelper. The first interstitial load
     * starts here so an ad may be ready by the first tap.
     */
    public EstadoAdapter(Context context, ArrayList<Estado> estados, String bd) {
        this.context = context;
        this.estados = estados;
        dbh = new FrasesDatabaseHelper(context, bd);
        utils = new Utils(context);

        prefs = context.getSharedPreferences("estados", Context.MODE_PRIVATE);
        editor = prefs.edit();
        contador_admob_main = prefs.getInt("main_admob", 0);

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_intersitials));
        requestNewInterstitial();
    }

    /**
     * Starts an asynchronous load. isLoaded stays false until the load finishes, so a tap before
     * then goes straight to the dialog.
     */
    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitialAd.loadAd(adRequest);
    }

    @Override
    public int getCount() {
        // A null list makes size() throw; the exception is caught, so the count stays 0 and the
        // list shows empty.
        int count = 0;
        try {
            count = estados.size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // A bad index or a null list returns null instead of throwing.
        try {
            return estados.get(i);
        } catch (Exception e) {

        }

        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        final Estado estado = estados.get(i);

        // Only new rows inflate the layout and look up their views; recycled rows reuse the
        // ViewHolder kept in the view tag.
        if (view == null) {
            view = View.inflate(context, R.layout.estado_item, null);
            ViewHolder holder = new ViewHolder();

            holder.favorito = view
                    .findViewById(R.id.corazon);
            holder.texto = view
                    .findViewById(R.id.texto);

            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.texto.setText(estado.getEstado());
        holder.texto.setTag(estado.getId());

        // The heart's tag records the state shown on screen, so the click handler toggles from
        // that rather than from the possibly older Estado object.
        if (estado.isFavorito()) {
            holder.favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
            holder.favorito.setTag("on");
        } else {
            holder.favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
            holder.favorito.setTag("off");
        }

        holder.favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.favorito.getTag().equals("on")) {
                    holder.favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
                    holder.favorito.setTag("off");

                    dbh.updateFavorito(estado.getId(), false);
                } else {
                    holder.favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
                    holder.favorito.setTag("on");

                    dbh.updateFavorito(estado.getId(), true);
                }
                // Reloading every phrase from the database and notifying the list rebinds all rows
                // from fresh Estado objects that carry the stored flags.
                estados = dbh.getAllEstados();
                notifyDataSetChanged();
            }
        });

        holder.texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with the counter at 0 and an ad loaded, the ad shows; at 1, 2 and 3 the
                // dialog opens directly; at 4 the ad is tried again. If no ad is loaded at a
                // multiple of 4, the counter still advances, so the next chance is the following
                // multiple.
                if (interstitialAd.isLoaded() && contador_admob_main % 4 == 0) {

                    // The listener is set on each tap, so closing the ad loads the next one and
                    // then opens the dialog for this row's phrase.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            requestNewInterstitial();
                            showShareDialog(estado);
                        }
                    });
                    interstitialAd.show();
                } else {
                    showShareDialog(estado);
                }

                // Counted on every text tap, whether or not an ad showed, and committed
                // synchronously so the value survives after this adapter is gone.
                contador_admob_main++;
                editor.putInt("main_admob", contador_admob_main);
                editor.commit();
            }
        });

        return view;
    }

    private static class ViewHolder {
        public ImageView favorito;
        public TextView texto;
    }

    /**
     * Builds a new dialog with no title on each call, fills in the phrase and its favorite state,
     * and sets up the close, favorite, share and WhatsApp buttons.
     */
    private void showShareDialog(Estado estado) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_estado);

        estado_listener = estado;

        boolean fav = estado.isFavorito();

        TextView texto = dialog.findViewById(R.id.estado_texto);
        ImageView cerrar = dialog.findViewById(R.id.cerrar);
        final ImageView favorito = dialog.findViewById(R.id.favorito);
        ImageView share = dialog.findViewById(R.id.share);
        ImageView share_w = dialog.findViewById(R.id.share_w);

        if (fav) {
            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
        } else {
            favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
        }

        texto.setText(estado.getEstado());

        cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Uses the same on/off tag scheme as the row heart, so the dialog's toggle works from the
        // state the dialog shows.
        if (estado.isFavorito()) {
            favorito.setTag("on");
        } else {
            favorito.setTag("off");
        }

        favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (favorito.getTag().equals("on")) {
                    favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_off));
                    favorito.setTag("off");

                    dbh.updateFavorito(estado_listener.getId(), false);
                } else {
                    favorito.setImageDrawable(context.getResources().getDrawable(R.mipmap.favorito_on));
                    favorito.setTag("on");

                    dbh.updateFavorito(estado_listener.getId(), true);
                }
                // Refreshing the list redraws the row behind the dialog to match the toggle made
                // here.
                estados = dbh.getAllEstados();
                notifyDataSetChanged();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDaily(context);
            }
        });


        share_w.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.shareWithWhatsApp(estado_listener.getEstado());
            }
        });

        dialog.show();
    }

    /**
     * Sends the phrase in estado_listener as plain text, with the app name as the subject, through
     * a system chooser titled with the share string. The flag clears the target activity from the
     * task when the task is reset.
     */
    public void shareDaily(Context ctx) {

        String text = estado_listener.getEstado();

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        share.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, text);

        ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.share)));
    }
}
