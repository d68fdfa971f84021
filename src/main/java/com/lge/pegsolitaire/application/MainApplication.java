/*
 * Sets up process-wide services once at app start and keeps a static reference to the Application
 * object. onCreate stores the instance first, then fetches remote config, runs version migration,
 * installs the default font, registers network monitoring, and starts analytics, ads, review
 * prompts and the terms notice. getInstance, getAppInstance and Companion.getAppInstance all
 * return that same stored object.
 */
package com.lge.pegsolitaire.application;

import android.app.Application;

import br.ufc.great.termsandconditionslib.TermsAndConditions;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.lge.pegsolitaire.review.AdManager;
import com.lge.pegsolitaire.review.RemoteConfigManager;
import com.lge.pegsolitaire.review.ReviewManager;
import com.lge.pegsolitaire.review.VersionMigration;
import com.lge.pegsolitaire.network.NetworkMonitor;
import com.lge.pegsolitaire.v2.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public final class MainApplication extends Application {


    public static final Companion Companion = new MainApplication.Companion();
    /**
     * Null until onCreate runs.
     */
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    private void configureCalligraphy() {
        // The Calligraphy interceptor applies Exo-Regular.otf by default and reads a per-view font
        // from R.attr.fontPath; ViewPump must be initialised before views are inflated, hence
        // onCreate.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("Exo-Regular.otf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below, so any of them reaching getInstance gets this object rather
        // than null.
        instance = this;

        RemoteConfigManager.INSTANCE.fetchRemoteConfig();
        VersionMigration.migrate();
        configureCalligraphy();
        NetworkMonitor.INSTANCE.register(this);

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");


        // The ads SDK is initialised before AdManager prepares its interstitial.
        MobileAds.initialize(this);
        AdManager.initInterstitialAd(this);
        ReviewManager.INSTANCE.init(this);

        // Registers the terms notice with the app name and the launcher icon for its notification.
        TermsAndConditions.Builder termsBuilder = new TermsAndConditions.Builder(this);
        termsBuilder.setAppName(getString(R.string.app_name));
        termsBuilder.setNotificationIcon(R.mipmap.ic_launcher_v2);
        termsBuilder.init();
    }

    public static MainApplication getAppInstance() {
        return instance;
    }


    public static final class Companion {
        private Companion() {
        }

        public final MainApplication getAppInstance() {
            return MainApplication.getInstance();
        }
    }
}
