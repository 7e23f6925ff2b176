/*
 * Keeps one interstitial for the whole process. init builds it from the stored interstitial
 * placement id and starts loading it. showAd either shows a loaded ad and parks the caller's
 * callback, or runs the callback at once. When the ad is dismissed, the listener hands back the
 * parked callback and starts loading the next ad. If init was never called, showAd simply calls
 * straight through.
 */
package com.ralmevia.unique.wallpaper;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Shows the interstitial between screens: the caller's next step runs when the ad is closed, or at
 * once when no ad is ready.
 */
public class AdManager2 {

    public interface AdCallback {
        void onClosed();
    }

    private static AdManager2 instance;

    private InterstitialAd interstitialAd;
    /**
     * Callback for the ad now on screen. Only showAd sets it, and it is cleared before it runs.
     */
    private AdCallback pending;

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public void init(Context context) {
        interstitialAd = new InterstitialAd(context, new AdManager(context).getValue(AdManager.INTERSTITIAL_KEY));
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The callback is copied and cleared before it is called. A second dismiss event
                // then finds nothing to run. A callback that calls showAd again sets a fresh
                // pending value that this call does not overwrite.
                AdCallback callback = pending;
                pending = null;
                // Ready the next ad before moving on.
                interstitialAd.loadAd();
                if (callback != null) {
                    callback.onClosed();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    public void showAd(AdCallback callback) {
        // A null ad means init never ran, and an unloaded one means loading is pending or failed.
        // In both cases the caller proceeds without waiting.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            pending = callback;
            interstitialAd.show();
        } else {
            callback.onClosed();
        }
    }
}
