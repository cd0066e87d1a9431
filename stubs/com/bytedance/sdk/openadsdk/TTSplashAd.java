// Stand-in for the TT/Pangle ad SDK's TTSplashAd: a plain coloured "Ad" view that shows, then times out after a short countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {
    /** Countdown of the splash in milliseconds. */
    static final int COUNTDOWN_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(63, 81, 181));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    /** Starts the showing: reports the show now and the end of the countdown after COUNTDOWN_MS. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        this.listener = listener;
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        // Only the countdown ends the splash here; onAdSkip is never called, whereas the Pangle
        // SDK calls it when the user taps skip.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, COUNTDOWN_MS);
    }
}
