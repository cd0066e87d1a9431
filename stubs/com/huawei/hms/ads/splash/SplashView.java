// Stand-in for the HMS Ads SDK's SplashView: a plain coloured "Ad" view that loads, shows, and is dismissed after a short delay.
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;

public class SplashView extends FrameLayout {
    /** How long the splash shows, in milliseconds. */
    static final int SHOW_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdLoadListener loadListener;
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
    private boolean showing;
    private final Runnable dismiss = new Runnable() {
        @Override
        public void run() {
            showing = false;
            loadListener.onAdDismissed();
        }
    };

    public static class SplashAdLoadListener {
        public void onAdLoaded() {
        }

        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdDismissed() {
        }
    }

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the real view applies this audio focus type to splash ads that play sound.
     */
    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        this.displayListener = listener;
    }

    /**
     * adId, orientation and param are ignored: every load succeeds with a fixed "Ad" view, whereas
     * the real view fetches an ad and calls onAdFailedToLoad when none comes.
     */
    public void load(String adId, int orientation, AdParam param, SplashAdLoadListener listener) {
        this.loadListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                TextView ad = new TextView(getContext());
                ad.setText("Ad");
                ad.setGravity(Gravity.CENTER);
                ad.setBackgroundColor(Color.rgb(0, 150, 136));
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        displayListener.onAdClick();
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                showing = true;
                loadListener.onAdLoaded();
                displayListener.onAdShowed();
                handler.postDelayed(dismiss, SHOW_MS);
            }
        });
    }

    /** Stops the countdown while the screen is paused. */
    public void pauseView() {
        handler.removeCallbacks(dismiss);
    }

    public void resumeView() {
        if (showing) {
            handler.removeCallbacks(dismiss);
            handler.postDelayed(dismiss, SHOW_MS);
        }
    }

    public void destroyView() {
        handler.removeCallbacksAndMessages(null);
        showing = false;
        removeAllViews();
    }
}
