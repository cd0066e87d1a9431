// Stand-in for the TT/Pangle ad SDK's TTNativeExpressAd: a plain coloured "Ad" view; an interstitial shows by reporting show then dismiss.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {
    /** Interaction type 3: the ad opens a landing page (4 would be an app download). */
    static final int INTERACTION_TYPE_LANDING_PAGE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final TextView view;
    private ExpressAdInteractionListener listener;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public TTNativeExpressAd(Context context, AdSlot slot) {
        this.slot = slot;
        view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(255, 193, 7));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * Ignored here, so no dislike dialog appears and the callback is never called.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    /**
     * Fixed here, whereas the Pangle SDK gives the type of each loaded ad.
     */
    public int getInteractionType() {
        return INTERACTION_TYPE_LANDING_PAGE;
    }

    /** Reports the rendered view; a banner (not an interstitial) is shown as soon as it is rendered. */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
                if (!(listener instanceof AdInteractionListener)) {
                    listener.onAdShow(view, getInteractionType());
                }
            }
        });
    }

    /**
     * The activity is not used and nothing is drawn; onAdDismiss follows onAdShow at once, where
     * the Pangle SDK waits for the user to close the ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdShow(view, getInteractionType());
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }
}
