/*
 * Loads an interstitial from the stored placement id and shows it from the load callback. The ad
 * therefore appears whenever loading finishes, not at a fixed point in the flow. The started flag
 * makes later start calls return at once, so there is only one attempt even if loading fails.
 */
package com.ralmevia.unique.wallpaper;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows the start-up interstitial once per process, as soon as it has loaded.
 */
public class StartupHelper {
    private static StartupHelper instance;

    /**
     * The flag is per instance, so one attempt per process holds only through getInstance. It is
     * set before loading begins, so a failed load is never retried.
     */
    private boolean started;

    public static StartupHelper getInstance() {
        if (instance == null) {
            instance = new StartupHelper();
        }
        return instance;
    }

    public void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        final InterstitialAd interstitialAd = new InterstitialAd(activity, new AdManager(activity).getValue(AdManager.INTERSTITIAL_KEY));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shown straight from the load callback; nothing reloads after it is dismissed.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }
}
