/*
 * Lists favorite phrases and shares them through the same dialog as the main list, without any ad
 * step. The constructor picks the database from the stored language, and getView binds rows and
 * sets up the heart and text taps. showShareDialog keeps the tapped phrase in estado_listener for
 * shareDaily and the WhatsApp button. Every favorite toggle saves through FrasesDatabaseHelper and
 * then reloads only the favorites, so a phrase turned off drops out of the list on that refresh.
 */
package com.dalsavio.frases.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

/**
 * Adapter for the favorites list, backed by the database of the chosen language. It opens the
 * share dialog directly, with no interstitial.
 */
public class EstadoFavoritoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Estado> estados;

    FrasesDatabaseHelper dbh;
    String tag = "";
    Dialog dialog;
    /**
     * Phrase shown in the open dialog, replaced on each showShareDialog call.
     */
    Estado estado_listener;
    Utils utils;

    /**
     * Takes no database name as a parameter; the name is derived from the stored language
     * preference, falling back to "es" when none is stored.
     */
    public EstadoFavoritoAdapter(Context context, ArrayList<Estado> estados) {
        this.context = context;
        this.estados = estados;
        utils = new Utils(context);
        // The language code that MainActivity stores in "bd" and fills the list from.
        String bd = context.getSharedPreferences("estados", Context.MODE_PRIVATE).getString("bd", "es");
        dbh = new FrasesDatabaseHelper(context, utils.getDatabaseName(bd));
    }

    @Override
    public int getCount() {
        // A null list is caught and reported as 0 rows.
        int count = 0;
        try {
            count = estados.size();
        } catch (Exception e) {

        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a bad index or a null list rather than throwing.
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

        // New rows are inflated once and their views cached in a ViewHolder on the view tag;
        // recycled rows skip the lookups.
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

        // The tag records the state shown on screen, so the click handler toggles from what the
        // user sees.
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
                // Reloads favorites only, so after a phrase is turned off its row disappears and
                // the rows below move up on redraw.
                estados = dbh.getAllEstadosFavoritos();
                notifyDataSetChanged();
            }
        });

        // Taps open the dialog directly, with no counter or interstitial.
        holder.texto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog(estado);
            }
        });

        return view;
    }

    private static class ViewHolder {
        public ImageView favorito;
        public TextView texto;
    }

    private void showShareDialog(Estado estado) {

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_estado);

        // Kept in a field because shareDaily and the WhatsApp listener read it after this method
        // returns.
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

        if (estado.isFavorito()) {
            favorito.setTag("on");
        } else {
            favorito.setTag("off");
        }

        // Turning a phrase off here removes it from the list behind the dialog, but the dialog
        // stays open with its own tag. Tapping again marks it as a favorite, and the refresh
        // brings it back into the list.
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
                estados = dbh.getAllEstadosFavoritos();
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
     * Shares the text of estado_listener as plain text, with the app name as the subject, through
     * a chooser; showShareDialog must have run first to set it.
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
