/*
 * Shows a screen listing other apps under a toolbar, with a banner ad placed in a layout slot and
 * the list supplied by Utils.requestMoreApps. onCreate builds the toolbar, starts the ad, sets up
 * the shared ImageLoader and then requests the list. Each listener callback either creates the
 * adapter on the first data or pushes new data into the existing one. The adapter field is the
 * state all callbacks share, and adView is set in onCreate so onDestroy can release it.
 */
package com.dalsavio.frases;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import k.gcm.lib.Utils;
import k.gcm.lib.adapter.MoreAppsAdapter;
import k.gcm.lib.model.MoreAppsModel;

public class AppWallActivity extends AppCompatActivity {

    /**
     * Set by createAds during onCreate; onDestroy calls destroy on it without a null check, so it
     * relies on onCreate having run createAds.
     */
    private AdView adView;
    private ListView lvMoreApps;
    private ProgressBar pb;
    /**
     * Null until the first list arrives; whichever callback sees null builds it and attaches it to
     * lvMoreApps, and later lists go through updateList instead.
     */
    MoreAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.more_apps));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // createAds looks up layout_admob, so it must run after setContentView above.
        createAds();

        lvMoreApps = findViewById(R.id.lv_apps);
        pb = findViewById(R.id.toolbar_progress_bar);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        // The ImageLoader singleton is configured with default settings from the application
        // context before the list request below starts.
        ImageLoader.getInstance().init(config);

        adapter = null;
        // Loaded once and captured by the callbacks, so every adapter built in them uses this same
        // Typeface.
        final Typeface ligera = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");

        Utils.requestMoreApps(this, new Utils.MoreAppsListener() {
            @Override
            public void onMoreApps(boolean isFromCache, final ArrayList<MoreAppsModel> list) {
                // On the first delivery adapter is null, so it is built with white title and
                // description colors; a second delivery reuses it through updateList.
                if (adapter == null) {
                    adapter = new MoreAppsAdapter(AppWallActivity.this, list, R.mipmap.ic_launcher, ligera);
                    adapter.setColorDescription(Color.WHITE);
                    adapter.setColorTitle(Color.WHITE);
                    lvMoreApps.setAdapter(adapter);
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    adapter.updateList(list);
                    pb.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onRefresh(final ArrayList<MoreAppsModel> list) {
                // Posted to the UI thread because the ListView reads this adapter there, and
                // onMoreApps sets it there.
                AppWallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike onMoreApps, this path leaves the progress bar visibility
                        // unchanged.
                        if (adapter == null) {
                            adapter = new MoreAppsAdapter(AppWallActivity.this, list, R.mipmap.ic_launcher, ligera);
                            adapter.setColorDescription(Color.WHITE);
                            adapter.setColorTitle(Color.WHITE);
                            lvMoreApps.setAdapter(adapter);
                        } else {
                            adapter.updateList(list);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                // Posted to the UI thread because it changes the progress bar and shows a Toast;
                // hiding the bar keeps the screen from looking like it is still loading after a
                // failure.
                AppWallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), getString(R.string.alertMessage), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The banner is released with the activity, so it does not keep it in memory.
        adView.destroy();
        super.onDestroy();
    }

    private void createAds() {
        // Creo el banner de Admob
        adView = new AdView(this);
        // SMART_BANNER lets the ad size itself to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.admob_banner));
        RelativeLayout layout = findViewById(R.id.layout_admob);
        layout.addView(adView);
        // Crear una solicitud genérica.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Cargo el anuncio
        adView.loadAd(adRequest);
    }
}
