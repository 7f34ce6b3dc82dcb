/*
 * Shows a full-screen welcome screen whose enter button appears two seconds after each resume and
 * leads to MainActivity. The stored language, or the device language, is applied before the layout
 * is inflated, so strings load in that language. A launch counter kept under "splash_admob"
 * decides on which launches an interstitial is built; on those launches, tapping enter shows it
 * once loaded, and closing it opens MainActivity.
 */
package com.dalsavio.frases;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class Splash extends AppCompatActivity {

    TextView estados;
    TextView welcome;

    Button entrar;
    private InterstitialAd interstitialAd;

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    int contador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        this.prefs = getSharedPreferences("estados", Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        this.contador = this.prefs.getInt("splash_admob", 0);

        // Comprobamos el idioma
        String language = this.prefs.getString("language", Locale.getDefault().getLanguage());
        // Called before setContentView so the layout inflates with this locale.
        this.changeApplicationLanguage(language);

        setContentView(R.layout.activity_splash);

        this.setupInter();

        this.estados = this.findViewById(R.id.estados);
        this.welcome = this.findViewById(R.id.welcome);

        this.entrar = this.findViewById(R.id.entrar);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/segoeuii.ttf");

        estados.setTypeface(typeface);
        welcome.setTypeface(typeface);

        this.entrar.setOnClickListener(

                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // setupInter has already incremented contador, so contador-1 is the stored
                        // value. Stored 4 gives 4%2==0, the launch on which the ad was built;
                        // stored 3 gives 3%2==1 and skips it. The && short-circuits, so
                        // interstitialAd is not touched on launches where it was never built.
                        if((contador-1)%2==0 && interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }else{

                            // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                            // MainActivity in the task.
                            startActivity(new Intent(Splash.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    }
                }

        );



    }


    @Override
    protected void onResume() {
        super.onResume();



        // Each resume posts a separate 2000 ms delay before making the button visible.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                entrar.setVisibility(View.VISIBLE);
            }
        }, 2000);
    }

    /**
     * Builds the interstitial only when the counter is even, then increments and commits it, so
     * launches alternate between having an ad and not.
     */
    private void setupInter(){
        // Se va alternando los intersticiales con una ad mob de cada 2
        if(this.contador%2==0){

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_intersitials));
            interstitialAd.loadAd(new AdRequest.Builder().build());

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    startActivity(new Intent(Splash.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                }
            });


        }


        // Le sumamos 1 al contador
        this.contador+=1;
        this.editor.putInt("splash_admob", this.contador);
        this.editor.commit();

    }

    /**
     * Applies the same locale steps as MainActivity without saving or restarting, because it runs
     * before the layout is set.
     */
    private void changeApplicationLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
