/*
 * Runs the app's main screen: a three-page flipper holding the phrase of the day, the full phrase
 * list and the favourites list, plus a navigation drawer for rating, sharing, more apps and
 * switching language. onCreate reads the "estados" preferences and opens FrasesDatabaseHelper on
 * the stored language database. If no alarm has been recorded, it schedules a daily noon broadcast
 * to Receiver. It then calls initElementos to bind views and data, and setClickListeners to wire
 * them; the listeners depend on the views and fdbh set earlier, so that order matters. position_vf
 * tracks the visible flipper page so each tab button can step the flipper the right number of
 * pages.
 */
package com.dalsavio.frases;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.dalsavio.frases.adapter.EstadoAdapter;
import com.dalsavio.frases.adapter.EstadoFavoritoAdapter;
import com.dalsavio.frases.helper.FrasesDatabaseHelper;
import com.dalsavio.frases.model.Estado;
import com.dalsavio.frases.receiver.Receiver;
import com.dalsavio.frases.utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import k.gcm.lib.ServerUtilities;
import k.gcm.lib.apprater.AppRater;
import k.gcm.lib.handler.ExceptionHandler;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Time-picker dialog built by showTimeDialog; its button handlers look up the TimePicker and
     * dismiss through this same instance.
     */
    Dialog dialog;

    /**
     * Pages in order daily, estados, favoritos; every move between them goes through showNext or
     * showPrevious, guided by position_vf.
     */
    ViewFlipper vf;

    /**
     * triangle1 to triangle3 mark the selected tab; each tab handler shows exactly one of them and
     * hides the other two, matching position_vf.
     */
    ImageView triangle1, triangle2, triangle3, share_w_daily,share_daily, set_favorito_daily, favorito_img_daily;

    RelativeLayout daily_button;
    RelativeLayout estados_button;
    RelativeLayout favoritos_button;
    RelativeLayout share_button;
    RelativeLayout ajustes_button;

    Switch notis_switch;

    ListView lv_estados;
    ListView lv_favoritos;

    TextView msg_text;

    AdView adView;

    InterstitialAd interMoreApps;

    /**
     * Both lists are loaded from fdbh in initElementos and requeried when their tab is tapped, so
     * favourite changes made elsewhere show up.
     */
    ArrayList<Estado> lista_estados;
    ArrayList<Estado> lista_favoritos;

    /**
     * The phrase shown on the daily page; the star listener keeps its favourite flag in step with
     * the database.
     */
    Estado daily;

    EstadoAdapter estadoAdapter;
    EstadoFavoritoAdapter favoritoAdapter;

    FrasesDatabaseHelper fdbh;

    /**
     * Preferences file "estados", also opened by Splash; the keys used here are alarma, daily, bd
     * and language.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * Copy of the "alarma" preference read in onCreate; while false, onCreate schedules the
     * default noon alarm.
     */
    boolean esta_puesta = false;

    /**
     * Format pattern whose %s receives the package name in shareTextUrl.
     */
    public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=%s";

    /**
     * Spinner dialog created in onCreate before initElementos shows it.
     */
    private AlertDialog progressDialog;

    /**
     * Posicion=0: Daily clicado
     * Posicion=1: Estados clicado
     * Posicion=2: Favoritos clicado
     */
    int position_vf = 0;


    /**
     * Shared by the noon scheduling in onCreate, the time dialog and the switch. Each path
     * rebuilds pendingIntent with request code 0 and the same Receiver intent, so the one built to
     * cancel matches the one that was scheduled.
     */
    AlarmManager am;
    Calendar calendar;
    PendingIntent pendingIntent;

    /**
     * Id saved under "daily"; -1 means none is saved yet, so initElementos draws a random phrase
     * instead.
     */
    int daily_id_estado;

    /**
     * Value of the "bd" preference, or the default database name from Utils when the key is unset.
     */
    String bd;

    Utils utils;

    /**
     * Opens a dialog with a TimePicker. Set schedules a daily repeating broadcast to Receiver at
     * the chosen time and records "alarma"; Cancel only closes the dialog.
     */
    public void showTimeDialog() {

        this.dialog = new Dialog(MainActivity.this);
        this.dialog.requestWindowFeature(
                Window.FEATURE_NO_TITLE);
        this.dialog.setContentView(R.layout.dialog_time);

        View set_time_button =  dialog.findViewById(R.id.date_time_set);
        set_time_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TimePicker tp = dialog.findViewById(R.id.timePicker);

                        calendar = Calendar.getInstance();

                        // The calendar is today at the chosen time, or tomorrow if that time has
                        // already passed, so AlarmManager does not fire right away.
                        calendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
                        calendar.set(Calendar.MINUTE, tp.getCurrentMinute());
                        calendar.set(Calendar.SECOND, 0);
                        if (calendar.before(Calendar.getInstance()))
                            calendar.add(Calendar.DAY_OF_MONTH, 1);


                        Intent intent = new Intent(MainActivity.this, Receiver.class);
                        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this Receiver
                        // intent and request code 0 before creating a new one, so the chosen time
                        // takes over from the noon alarm or an earlier choice.
                        pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                        am = (AlarmManager)MainActivity.this.getSystemService(MainActivity.ALARM_SERVICE);
                        // RTC_WAKEUP fires at wall-clock time and wakes the device; the interval
                        // 1000*60*60*24 is 86,400,000 ms, one day.
                        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000*60*60*24, pendingIntent);

                        // Same flag that onCreate checks, so later launches do not reschedule the
                        // noon default on top of this time.
                        editor.putBoolean("alarma", true);
                        editor.commit();

                        dialog.dismiss();
                    }
                });

        View cencelButton = dialog.findViewById(R.id.cancel);
        cencelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Se muestra el dialog
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Starts loading the more-apps interstitial early, so it may be ready by the time the
        // drawer item is tapped.
        setupInterMore();

        this.favorito_img_daily = findViewById(R.id.favorito);

        // Must exist before initElementos runs, because that method shows and dismisses it.
        this.progressDialog = new SpotsDialog(this, R.style.Custom);

        ServerUtilities.registerWithGCM(getApplicationContext());

        AppRater.app_launched(this);

        ExceptionHandler.register(this, "Error en Chistes para Whatsapp", "soporte@correo.example");

        this.adView = findViewById(R.id.ads);

        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);

        this.prefs = getSharedPreferences("estados", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();

        // Both values are read before initElementos, which uses daily_id_estado to choose between
        // the saved phrase and a random one.
        this.esta_puesta = this.prefs.getBoolean("alarma", false);
        this.daily_id_estado = this.prefs.getInt("daily", -1);

        // Comprobamos que el usuario tiene una base de datos idiomatica
        this.utils = new Utils(this);
        // On first run bd is the full default name, and only its third underscore-separated part
        // is stored; for a name shaped like jokes_db_es, split("_")[2] gives es. After that, the
        // stored code is read back and written again unchanged.
        this.bd = this.prefs.getString("bd", this.utils.getDatabaseName());
        if(this.bd.equals(this.utils.getDatabaseName())){
            this.editor.putString("bd", this.bd.split("_")[2]);
        }else{
            this.editor.putString("bd", this.bd);
        }
        this.editor.commit();

        // The last two characters of bd are the language code in both cases: jokes_db_es and es
        // each give es. The field bd itself still holds the full name on first run.
        this.fdbh = new FrasesDatabaseHelper(this, this.utils.getDatabaseName(bd.substring(bd.length()-2)));

        // The noon default is set up only while no alarm has been recorded.
        if(!this.esta_puesta) {

            // Esto se ejecutará a las 12
            this.calendar = Calendar.getInstance();

            // Noon today, or tomorrow once noon has passed, and then every 24 hours.
            this.calendar.set(Calendar.HOUR_OF_DAY, 12);
            this.calendar.set(Calendar.MINUTE, 0);
            this.calendar.set(Calendar.SECOND, 0);
            if(this.calendar.before(Calendar.getInstance()))
                this.calendar.add(Calendar.DAY_OF_MONTH, 1);

            Intent intent = new Intent(MainActivity.this, Receiver.class);
            // Uses the same request code 0 and Receiver intent as showTimeDialog and the switch,
            // so all three act on one alarm.
            this.pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            this.am = (AlarmManager)MainActivity.this.getSystemService(MainActivity.ALARM_SERVICE);
            this.am.setRepeating(AlarmManager.RTC_WAKEUP, this.calendar.getTimeInMillis(), 1000*60*60*24, this.pendingIntent);

            this.editor.putBoolean("alarma", true);
            this.editor.commit();
        }

        // Needs fdbh, progressDialog and daily_id_estado from the steps above.
        this.initElementos();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open and close state, and
        // syncState draws the icon to match the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Setting Listeners
        this.setClickListeners();
    }


    /**
     * Metodo para inicializar los componentes de MainActivity.
     */
    public void initElementos() {

        // Shown and dismissed within this same synchronous call.
        this.progressDialog.show();

        this.daily_button = findViewById(R.id.daily_button);
        this.estados_button = findViewById(R.id.estados_button);
        this.favoritos_button = findViewById(R.id.favoritos_button);
        this.share_button = findViewById(R.id.share_button);
        this.ajustes_button = findViewById(R.id.ajustes_button);

        this.notis_switch = findViewById(R.id.notificaciones);
        // Checking the switch only opens the time dialog, so the alarm is scheduled only if Set is
        // pressed there. Unchecking cancels the alarm directly.
        this.notis_switch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {

                        if(check){
                            showTimeDialog();
                        }else{

                            Intent intent = new Intent(MainActivity.this, Receiver.class);
                            pendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                            am = (AlarmManager)MainActivity.this.getSystemService(MainActivity.ALARM_SERVICE);

                            // AlarmManager.cancel matches on an equal intent, meaning the same
                            // Receiver component and request code, so this clears whichever daily
                            // time was scheduled.
                            am.cancel(pendingIntent);

                        }
                    }
                }
        );

        this.vf = this.findViewById(R.id.view_flipper);

        this.triangle1 = this.findViewById(R.id.triangle1);
        this.triangle2 = this.findViewById(R.id.triangle2);
        this.triangle3 = this.findViewById(R.id.triangle3);

        this.lv_estados = this.findViewById(R.id.lista_estados);
        this.lv_favoritos = this.findViewById(R.id.lista_favoritos);

        this.msg_text = this.findViewById(R.id.msg_text);

        this.share_daily = this.findViewById(R.id.share);
        this.share_w_daily = this.findViewById(R.id.share_w);

        this.set_favorito_daily = this.findViewById(R.id.favorito);

        // Both lists come from fdbh, which onCreate opened on the selected language database.
        this.lista_estados = fdbh.getAllEstados();
        this.lista_favoritos = fdbh.getAllEstadosFavoritos();

        // A saved id takes priority, so the same phrase appears across launches; only when "daily"
        // is absent is a random one drawn.
        if(this.daily_id_estado != -1){
            this.daily = fdbh.getEstado(this.daily_id_estado);
        }else{
            // Sacamos un estado del dia
            this.daily = this.getEstadoDia();
        }

        this.msg_text.setText(this.daily.getEstado());

        // The star icon reflects the favourite flag loaded from the database for this phrase.
        if(this.daily.isFavorito())
            this.favorito_img_daily.setImageDrawable(this.getResources().getDrawable(R.mipmap.favorito_on));
        else
            this.favorito_img_daily.setImageDrawable(this.getResources().getDrawable(R.mipmap.favorito_off));

        // The same database that onCreate opened fdbh on.
        this.estadoAdapter = new EstadoAdapter( this, this.lista_estados, this.fdbh.getDatabaseName() );
        this.favoritoAdapter = new EstadoFavoritoAdapter(this, this.lista_favoritos );

        this.lv_favoritos.setAdapter(this.favoritoAdapter);
        // Each item view carries the phrase id as the tag of its texto view, and the listener
        // casts that tag back to int.
        this.lv_favoritos.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        TextView texto = view.findViewById(R.id.texto);
                        int id_estado = (int) texto.getTag();

                        fdbh.getEstado(id_estado);
                    }
                }
        );

        this.lv_estados.setAdapter(this.estadoAdapter);



        this.progressDialog.dismiss();
    }

    /**
     * Metodo que devuelve el Estado de hoy.
     * Inserta su id en el SharePreferences
     * @return Estado
     */
    public Estado getEstadoDia(){

        // Coger un entero random que sea menor que el numero de estados
        Random r = new Random();
        // nextInt(size) returns a value from 0 to size-1; with 40 phrases, pos falls between 0 and
        // 39. An empty list makes nextInt throw IllegalArgumentException.
        int pos = r.nextInt(this.lista_estados.size());

        // Se coge un estado
        Estado e = this.lista_estados.get(pos);

        // Se inserta a sharePreferences el id del estado

        this.editor.putInt("daily", e.getId());

        // Once committed, later launches load this id in initElementos instead of drawing again;
        // no code here resets the key.
        this.editor.commit();

        return e;
    }

    /**
     * Metodo para establecer los ClickListener de los botones.
     */
    public void setClickListeners() {

        // Steps back by the distance to page 0: one showPrevious from estados, two from favoritos,
        // none when already on daily. It then records daily as current.
        this.daily_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(position_vf==1){
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                                    R.anim.push_left_out));

                            vf.showPrevious();
                        }else if(position_vf == 2) {
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                                    R.anim.push_left_out));

                            vf.showPrevious();
                            vf.showPrevious();
                        }

                        // Posicion=0: Daily clicado
                        position_vf = 0;

                        triangle1.setVisibility(View.VISIBLE);
                        triangle2.setVisibility(View.GONE);
                        triangle3.setVisibility(View.GONE);

                    }
                }
        );

        this.favoritos_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Favourites are requeried on every tap, so stars toggled on the daily
                        // phrase appear in the list.
                        lista_favoritos = fdbh.getAllEstadosFavoritos();
                        favoritoAdapter = new EstadoFavoritoAdapter(MainActivity.this, lista_favoritos);
                        lv_favoritos.setAdapter(favoritoAdapter);


                        if(position_vf==0) {
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                                    R.anim.push_left_in));

                            // Page 2 is two showNext calls from daily and one from estados; when
                            // already on favoritos, nothing moves.
                            vf.showNext();
                            vf.showNext();
                        }else if(position_vf == 1) {
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(),
                                    R.anim.push_left_in));

                            vf.showNext();
                        }

                        // Posicion=2: Favoritos clicado
                        position_vf = 2;

                        triangle1.setVisibility(View.GONE);
                        triangle2.setVisibility(View.GONE);
                        triangle3.setVisibility(View.VISIBLE);


                    }
                }
        );


        this.estados_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Reloaded so favourite flags changed on other pages show in the list.
                        lista_estados = fdbh.getAllEstados();

                        // Same derivation as onCreate: a full default name is cut to its third
                        // underscore part, and utils.getDatabaseName turns the code into the name
                        // the adapter receives.
                        String bbdd = bd;
                        if(bd.equals(utils.getDatabaseName()))
                            bbdd = bd.split("_")[2];

                        estadoAdapter = new EstadoAdapter( MainActivity.this, lista_estados, utils.getDatabaseName(bbdd) );
                        lv_estados.setAdapter(estadoAdapter);

                        // Estados is page 1: one step forward from daily, one step back from
                        // favoritos.
                        if(position_vf==0){
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_in));
                            vf.showNext();
                        }else if(position_vf==2) {
                            vf.setAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.push_left_out));
                            vf.showPrevious();
                        }

                        // Posicion=1: Estados clicado
                        position_vf = 1;

                        triangle1.setVisibility(View.GONE);
                        triangle2.setVisibility(View.VISIBLE);
                        triangle3.setVisibility(View.GONE);


                    }
                }
        );

        // Opens the drawer from the start edge, the same edge onBackPressed checks and closes.
        this.ajustes_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DrawerLayout drawer = findViewById(R.id.drawer_layout);

                        drawer.openDrawer(Gravity.START);

                    }
                }
        );

        // Shares the store link for the app, not the current phrase.
        this.share_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MainActivity.shareTextUrl(MainActivity.this);
                    }
                }
        );

        // Sends the daily phrase text through the system share chooser.
        this.share_daily.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    shareDaily(MainActivity.this);

                }
            }
        );

        this.share_w_daily.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Compartir por whatsapp
                        utils.shareWithWhatsApp(daily.getEstado());

                    }
                }
        );



        this.set_favorito_daily.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MainActivity.shareTextUrl(MainActivity.this);
                    }
                }
        );

        // The database row, the in-memory daily object and the icon are updated together, so the
        // favourites tab picks up the change on its next requery.
        this.favorito_img_daily.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(daily.isFavorito()) {
                            MainActivity.this.favorito_img_daily.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_off));

                            // Hemos quitado de favoritos
                            fdbh.updateFavorito(daily.getId(), false);
                            daily.setFavorito(false);

                        }else{
                            MainActivity.this.favorito_img_daily.setImageDrawable(getResources().getDrawable(R.mipmap.favorito_on));

                            // Hemos puesto de favoritos
                            fdbh.updateFavorito(daily.getId(), true);
                            daily.setFavorito(true);

                        }

                    }
                }
        );

    }

    @Override
    protected void onDestroy() {
        // The banner is released with the activity, for example when a language change restarts it.
        this.adView.destroy();
        super.onDestroy();
    }

    /**
     * Back first closes an open drawer; only when the drawer is closed does the activity handle
     * back normally.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every drawer selection first returns the flipper to the daily page, using the same steps as
     * the daily button, and closes the drawer before acting on the item. It returns true so the
     * item is shown as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if(position_vf==1){
            vf.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_out));

            vf.showPrevious();
        }else if(position_vf == 2) {
            vf.setAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.push_left_out));

            vf.showPrevious();
            vf.showPrevious();
        }

        // Posicion=0: Daily clicado
        position_vf = 0;

        triangle1.setVisibility(View.VISIBLE);
        triangle2.setVisibility(View.GONE);
        triangle3.setVisibility(View.GONE);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        if (id == R.id.nav_gallery) {
            AppRater.rateNow(this);
        } else if(id == R.id.nav_slideshow){

            MainActivity.shareTextUrl(MainActivity.this);

        }else if(id == R.id.more_app){

            // Both paths end at AppWallActivity: a shown interstitial opens it from onAdClosed in
            // setupInterMore, and otherwise it opens directly.
            if(this.interMoreApps.isLoaded()){
                this.interMoreApps.show();
            }else{
                Intent intent = new Intent(MainActivity.this, AppWallActivity.class);
                startActivity(intent);
            }


        }else if(id == R.id.espannol){

            // Each language item replaces fdbh and stores its two-letter code under "bd" for
            // onCreate to read after the restart. For example, "de" there gives substring "de" and
            // the matching database name.
            this.fdbh = new FrasesDatabaseHelper(this, "jokes_db_es");

            this.editor.putString("bd", "es");
            this.editor.commit();

            changeApplicationLanguage("es");

        }else if(id == R.id.ingles){

            this.fdbh = new FrasesDatabaseHelper(this, "jokes_db_en");

            this.editor.putString("bd", "en");
            this.editor.commit();

            changeApplicationLanguage("en");

        }else if(id == R.id.aleman){

            this.fdbh = new FrasesDatabaseHelper(this, "jokes_db_de");

            this.editor.putString("bd", "de");
            this.editor.commit();

            changeApplicationLanguage("de");

        }else if(id == R.id.portugues){

            this.fdbh = new FrasesDatabaseHelper(this, "jokes_db_pt");

            this.editor.putString("bd", "pt");
            this.editor.commit();

            changeApplicationLanguage("pt");

        }else if(id == R.id.frances){

            this.fdbh = new FrasesDatabaseHelper(this, "jokes_db_fr");

            this.editor.putString("bd", "fr");
            this.editor.commit();

            changeApplicationLanguage("fr");
        }
        return true;
    }

    /**
     * Static, so any Context can call it. The shared text is built as install string, app name and
     * store URL, with GOOGLE_PLAY_LINK formatted using this package's name.
     */
    public static void shareTextUrl(Context mContext) {

        ApplicationInfo applicationInfo = mContext.getApplicationContext().getApplicationInfo();

        String shareBody = mContext.getResources().getString(R.string.install) + " " + mContext.getResources().getString(R.string.app_name) + " " + String.format(GOOGLE_PLAY_LINK, applicationInfo.packageName);

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes the target app's activity from this task
        // when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareBody);

        mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share)));
    }


    /**
     * Same intent shape as shareTextUrl, but the body is the daily phrase from this.daily;
     * mContext supplies only the resources and startActivity.
     */
    public void shareDaily(Context mContext) {

        String shareBody = this.daily.getEstado();

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, shareBody);

        mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share)));
    }



    /**
     * Loads an interstitial with the app's ad unit. When it closes, a fresh one starts loading for
     * the next tap and the app wall opens.
     */
    private void setupInterMore(){
        this.interMoreApps = new InterstitialAd(this);
        this.interMoreApps.setAdUnitId(getString(R.string.admob_intersitials));
        this.interMoreApps.loadAd(new AdRequest.Builder().build());

        this.interMoreApps.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interMoreApps.loadAd(new AdRequest.Builder().build());

                // Abrimos el muro de apps
                Intent intent = new Intent(MainActivity.this, AppWallActivity.class);
                startActivity(intent);
            }
        });


    }

    /**
     * Sets the default locale and the resource configuration, then saves the code as "language" so
     * Splash applies it on the next start. Starting a new MainActivity and finishing this one
     * makes the views inflate again in the new language.
     */
    private void changeApplicationLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        this.editor.putString("language", language);
        this.editor.commit();

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
