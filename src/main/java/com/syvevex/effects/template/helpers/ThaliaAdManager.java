/*
 * Holds one InterstitialAd in a lazily made singleton shared by every screen. Each createBanner
 * call builds a banner that reports load success or failure through the listener. When no
 * interstitial is loaded, that call also swaps in a new one and starts loading it.
 * showInterstitial stores the caller's code and listener. When the ad closes, that listener fires
 * once with the code, after a new load has already started.
 */
package com.syvevex.effects.template.helpers;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.syvevex.effects.template.R;

/**
 * Makes the banners and keeps one interstitial loading, so that one is ready when a screen asks:
 * each new banner asks for one again while none is ready.
 */
public class ThaliaAdManager {
    private static ThaliaAdManager instance;
    private InterstitialAd interstitial;
    private OnInterstitialClosed closedListener;
    /**
     * Request code of the current show, handed back to the listener when the ad closes.
     */
    private int interstitialRequest;

    /**
     * synchronized stops two first calls from different threads from each making a manager.
     */
    public static synchronized ThaliaAdManager getInstance() {
        if (instance == null) {
            instance = new ThaliaAdManager();
        }
        return instance;
    }

    public AdView createBanner(Activity activity, final BannerListenerInterface listener) {
        AdView banner = new AdView(activity);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                listener.bannerLoaded(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.bannerLoaded(false);
            }
        });
        banner.loadAd(new AdRequest.Builder().build());
        // A loaded interstitial is kept; one still loading or one that failed is replaced, so each
        // new banner restarts the load.
        if (interstitial == null || !interstitial.isLoaded()) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The listener is taken and cleared before the reload, so each show's listener
                    // runs at most once, and a close with no stored listener calls nothing.
                    OnInterstitialClosed listener = closedListener;
                    closedListener = null;
                    interstitial.loadAd(new AdRequest.Builder().build());
                    if (listener != null) {
                        listener.interstitialClosed(interstitialRequest);
                    }
                }
            });
            interstitial.loadAd(new AdRequest.Builder().build());
        }
        return banner;
    }

    /** Shows the ready interstitial and returns true; with none ready, returns false. */
    public boolean showInterstitial(int requestCode, OnInterstitialClosed listener) {
        if (interstitial == null || !interstitial.isLoaded()) {
            return false;
        }
        // Stored before show() so that onAdClosed can find the code and listener for this show.
        interstitialRequest = requestCode;
        closedListener = listener;
        interstitial.show();
        return true;
    }

    public interface OnInterstitialClosed {
        void interstitialClosed(int requestCode);
    }

    public interface BannerListenerInterface {
        void bannerLoaded(boolean loaded);
    }
}
