/*
 * Runs the start screen: a start button logs an analytics event and replaces this screen with the
 * sound generator screen. On create it starts the GDPRManager consent flow, and its
 * onConsentChange callback applies the analytics opt-out, configures crash reporting, initializes
 * mobile ads and creates the banner once. An interstitial is requested only when the launching
 * intent carried "fromKeyboard" true, and only from onResume after the banner exists. The
 * interstitial is then shown only if the screen is still visible.
 */
package com.tortavio.chickenpiano;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.tortavio.chickenpiano.analytics.GoogleAnalyticsTracker;
import com.tortavio.chickenpiano.soundgenerator.SoundGeneratorActivity;
import com.tortavio.gdpr_lib.GDPRManager;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.atomic.AtomicBoolean;

public class FirstScreenActivity extends AppCompatActivity implements GDPRManager.GDPRListener{

    public ImageButton startButton;
    public AdView bannerAd;
    public InterstitialAd interstitialAd;
    public String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000000";
    public String bannerAdUnitId = "ca-app-pub-0000000000000000/1111111111";
    /**
     * Taken from the launching intent's "fromKeyboard" extra and cleared as soon as an
     * interstitial load starts, so each such launch requests at most one interstitial.
     */
    public AtomicBoolean openedFromKeyboard;
    /**
     * True from showInter (called in onResume) until onPause; onAdLoaded reads it so that an ad
     * finishing its load while paused is not shown.
     */
    public AtomicBoolean screenVisible;

    public void initStartButton(){
        startButton = findViewById(R.id.sbutton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GoogleAnalyticsTracker.trackEvent(FirstScreenActivity.this,
                        GoogleAnalyticsTracker.CATEGORY_OPEN_PIANO,
                        GoogleAnalyticsTracker.EVENT_BUTTON_CLICK,
                        GoogleAnalyticsTracker.LABEL_BUTTON_CLICK);

                Intent intent = new Intent(getBaseContext(), SoundGeneratorActivity.class);
                startActivity(intent);
                // Finishing here removes the start screen from the back stack, so backing out of
                // the piano does not return to it.
                finish();
            }
        });
    }

    public final void loadBannerAd(){
        // Each call adds another AdView to adLayout, which is why onConsentChange calls this only
        // while bannerAd is still null.
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        bannerAd.setAdUnitId(bannerAdUnitId);
        LinearLayout adLayout = findViewById(R.id.adLayout);
        adLayout.addView(bannerAd);

        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");
        // The "npa" extra asks for non-personalized ads when consent does not allow personalized
        // ones; the "G" rating cap is sent on every request.
        if (!GDPRManager.instance().isPersonalizedAds(getApplicationContext())) {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        bannerAd.loadAd(adRequest);
    }

    @Override
    public void onBackPressed(){
        finish();
    }

    /**
     * Called by GDPRManager after start() and after showDialog(), so it can run more than once;
     * the analytics opt-out is the inverse of the allowed flag.
     */
    @Override
    public void onConsentChange(boolean analyticsAllowed, boolean crashlyticsAllowed, boolean adPersonalized) {
        // report to the reference app information about the analytics usage consent
        ((ChickenPianoApplication) getApplication()).setAnalyticsOptOut(!analyticsAllowed);

        // report information about the crash reports usage consent
        Fabric.with(
                this,
                new Crashlytics.Builder()
                        .core(new CrashlyticsCore.Builder()
                                .disabled(!crashlyticsAllowed)
                                .build())
                        .build()
        );

        // initialize Mobile Ads. The previously reported information about the user
        // consent will be used by the SDK.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The banner is built only on the first consent callback. A later consent change does not
        // rebuild it, so its loaded request keeps the earlier "npa" setting.
        if (bannerAd == null){
            loadBannerAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags are created before onResume or onPause can read them, because those callbacks
        // always follow onCreate.
        openedFromKeyboard = new AtomicBoolean(false);
        screenVisible = new AtomicBoolean(false);
        Intent intent = getIntent();

        if (intent!=null) {
            Bundle extras = getIntent().getExtras();
            if (extras!=null) {
                if (extras.containsKey("fromKeyboard")) {
                    openedFromKeyboard.set(extras.getBoolean("fromKeyboard"));
                    // The extra is overwritten with false and stored back with setIntent, so later
                    // getIntent() calls no longer see the flag as true.
                    intent.putExtra("fromKeyboard", false);
                    setIntent(intent);
                }
            }
        }

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.first_screen);
        initStartButton();

        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            // The action bar, which holds the consent menu item, is shown only where GDPR applies.
            if (GDPRManager.instance().needGDPR(getApplicationContext())) {
                ab.show();
            }else{
                ab.hide();
            }
        }
        // check the need of GDPR compliance
        GDPRManager.instance().start(getApplicationContext(), getSupportFragmentManager(), true, true, false, true,  this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onDestroy(){
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_gdpr_compliance){
            // Reopens the consent dialog with the same flags passed to start(); the user's choices
            // come back through onConsentChange.
            GDPRManager.instance().showDialog(getSupportFragmentManager(),
                    true,
                    true,
                    false,
                    true,
                    this);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        screenVisible.set(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null banner means consent has not been handled yet, so no interstitial is requested
        // before the ads SDK is initialized.
        if (bannerAd != null){
            showInter();
        }
    }

    public void showInter(){
        screenVisible.set(true);
        if (openedFromKeyboard.get()){
            // The flag is cleared before loading, so repeated resumes do not start more loads.
            openedFromKeyboard.set(false);
            loadInterstitialAd();
        }
    }

    public final void loadInterstitialAd(){
        // A Handler created with no arguments binds to the current thread's looper; posting to the
        // UI thread gives the delayed task a looper to run on.
        runOnUiThread(new Runnable(){
            public void run(){
                //new ad object
                interstitialAd = new InterstitialAd(FirstScreenActivity.this);
                interstitialAd.setAdUnitId(interstitialAdUnitId);
                Bundle extras = new Bundle();
                extras.putString("max_ad_content_rating", "G");
                if (!GDPRManager.instance().isPersonalizedAds(getApplicationContext())) {
                    extras.putString("npa", "1");
                }
                final AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                // The load starts 1000 ms after this runnable executes.
                int delay = 1000;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdLoaded(){
                                openedFromKeyboard.set(false);
                                // If the screen was paused before the ad loaded, the ad is left
                                // unshown.
                                if (screenVisible.get())
                                    interstitialAd.show();
                            }
                        });
                    }
                }, delay);
            }
        });
    }
}
