/*
 * Decides at launch which splash ad, if any, runs before MainActivity. If the stored protocol
 * value is 0 it goes straight to MainActivity. Otherwise three cached preference flags and the ads
 * switch choose between the HMS SplashView, backed by a 5000 ms fallback message, and the TT SDK
 * splash loaded into splash_container with a 2000 ms timeout. goToMain and startMainAndFinish both
 * start MainActivity and finish this activity one second later; mainStarted stops goToMain from
 * starting it twice, and onStop sets it so a late timeout does nothing.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdController;
import app.listeners.FinishSplashRunnable;
import app.listeners.SplashDisplayListener;
import app.listeners.SplashLoadListener;
import app.listeners.TtSplashAdListener;

import cn.qz.pastel.syvinex.huawei.R;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashView;

import util.PrefsStore;

public class SplashActivity extends Activity {
    public Handler postHandler;
    public FrameLayout adContainer;
    /**
     * Guard for goToMain: set when MainActivity is started and in onStop, cleared in onRestart.
     */
    public boolean mainStarted = false;
    /**
     * Handles the timeout message and moves on only while this window has focus; a timeout that
     * arrives while another window holds focus is dropped.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                goToMain();
            }
            return false;
        }
    });
    public SplashView splashView = null;

    public final void goToMain() {
        // Repeated calls do nothing once MainActivity has been started.
        if (!mainStarted) {
            mainStarted = true;
            startActivity(new Intent(this, MainActivity.class));

            // finish is delayed 1000 ms, so the splash stays underneath while MainActivity comes
            // up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);

        setContentView(R.layout.activity_splash);

        getString(R.string.splash_text);

        PrefsStore.getInt(getBaseContext(), "protocol20210726", 0);
        // Without agreement the app goes straight to the menu, and no ad is requested.
        int isProtocolAgree = PrefsStore.getInt(getBaseContext(), "protocol20210726", 0);
        if (isProtocolAgree == 0 ) {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        Boolean hmsAvailable = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("huaweiHMSAvilibleHMS", false);
        Boolean deviceIsHuawei = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("deviceIsHuawei", false);
        Boolean deviceCountryInCn = getSharedPreferences("ANDROID_UTIL_CODE", MODE_PRIVATE).getBoolean("deviceCountryInCn", false);
        int splashShowNum = PrefsStore.getInt(this, "SplashShowNum", 0);
        Boolean showHmsSplash = true;
        //ads enabled && local country && (!huawei || !hms)
        if (AdController.adsEnabled && deviceCountryInCn && (!deviceIsHuawei || !hmsAvailable)) {
            showHmsSplash = false;
        } else if (deviceCountryInCn) {
            showHmsSplash = false;
            splashShowNum++;
            PrefsStore.putInt(this, "SplashShowNum", splashShowNum);
        }
        if (showHmsSplash) {
            // Each branch hides the other's container, so only one ad view is visible.
            findViewById(R.id.splash_container).setVisibility(View.GONE);
            AdParam adParam = new AdParam.Builder().build();

            // Initialize an SplashView object.
            splashView = findViewById(R.id.ad_splash_view);

            // Set the ad slot ID.
            String hmsSplashUnitId = getString(R.string.hms_unit_id_splash);

            splashView.setAudioFocusType(1);

            // Load an SplashView object to request an ad.
            splashView.load(hmsSplashUnitId, 1, adParam, new SplashLoadListener(SplashActivity.this));

            // Register the ad display listener.
            SplashDisplayListener adListener = new SplashDisplayListener(SplashActivity.this);
            splashView.setAdDisplayListener(adListener);

            // Delete all delayed timeout messages.
            messageHandler.removeMessages(1001);

            // Any earlier 1001 is removed above, so one timeout is pending: after 5000 ms it calls
            // goToMain if the window is focused.
            messageHandler.sendEmptyMessageDelayed(1001, 5000);
        } else {
            findViewById(R.id.ad_splash_view).setVisibility(View.GONE);

            adContainer = findViewById(R.id.splash_container);

            postHandler = new Handler();

            TTAdSdk.getAdManager();
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(this);
            // Requests one ad at 1080x1920 with deep links allowed; loadSplashAd below is given a
            // 2000 ms timeout.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(getString(R.string.tt_unit_id_splash))
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(1)
                    .build();

            // Set the event listener of the ad.
            TTAdNative.SplashAdListener mSplashAdListener = new TtSplashAdListener(SplashActivity.this);
            adNative.loadSplashAd(adSlot, mSplashAdListener, 2000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // splashView is set only in the HMS branch, so these lifecycle calls do nothing on the TT
        // path.
        if (splashView != null) {
            splashView.destroyView();
        }
    }

    @Override
    public void onPause() {
        Log.i("SplashActivity", "SplashActivity onPause.");
        super.onPause();

        if (splashView != null) {
            splashView.pauseView();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // onStop set mainStarted, so it is cleared here to let goToMain start MainActivity again
        // on return.
        mainStarted = false;
        goToMain();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (splashView != null) {
            splashView.resumeView();
        }
    }

    @Override
    public void onStop() {
        // Drops the pending timeout and sets mainStarted, so nothing starts MainActivity while
        // stopped.
        messageHandler.removeMessages(1001);

        mainStarted = true;
        super.onStop();
    }

    /**
     * Static counterpart of goToMain that neither checks nor sets mainStarted, and finishes the
     * splash through FinishSplashRunnable after 1000 ms.
     */
    public static void startMainAndFinish(SplashActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));

        new Handler().postDelayed(new FinishSplashRunnable(activity), 1000);
    }
}
