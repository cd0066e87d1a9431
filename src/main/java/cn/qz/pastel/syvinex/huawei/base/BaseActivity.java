/*
 * Base activity for the app's screens. On create it records its class in
 * ImageLoader.openActivities, builds a SoundPool and registers a receiver for system-dialog-close
 * broadcasts, and onDestroy undoes each of these. Each resume queries LitePal for ad records
 * clicked more than once in the last day. When any exist, it shows a dialog whose don't-remind
 * button marks such records invalid.
 */
package cn.qz.pastel.syvinex.huawei.base;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.bean.AdsDataSupport;

import com.huawei.hms.ads.reward.RewardAd;

import dialog.AdDialog;

import org.litepal.LitePal;

import permission.PermissionHelper;

import callback.RewardCallback;

import util.ImageLoader;

public class BaseActivity extends AppCompatActivity {
    /**
     * Reacts only to the bt_dont_remind button. It sets mAdInvalidFlag to 1 on every row with a
     * first-click time above 0, more than one click and flag 0, without the one-day limit used in
     * onResume.
     */
    public class ClearAdFlagListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.bt_dont_remind) {
                ContentValues values = new ContentValues();
                values.put("mAdInvalidFlag", Integer.valueOf(1));
                // The first element is the where clause, and the remaining three bind to its
                // placeholders in order.
                String[] conditions = {"mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?", "0", "1", "0"};
                LitePal.updateAll(AdsDataSupport.class, values, conditions);
            }
        }
    }

    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";


        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the reason extra only for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and ignores
            // all other actions.
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY);
            }
        }
    }

    /**
     * Initial textColor before onResume loads the real colour.
     */
    public static final int DEFAULT_VALUE;
    public String itemLogName;
    public String faceDirectory;
    public HomeWatcherReceiver homeWatcher;
    public SoundPool soundPool;
    public int textColor;
    public RewardAd rewardAd;
    public Boolean rewardShown;
    public RewardCallback rewardCallback;

    static {
        DEFAULT_VALUE = 0;
    }

    public BaseActivity() {
        super();

        textColor = DEFAULT_VALUE;
        rewardAd = null;
        rewardShown = false;
        homeWatcher = null;
    }

    public static void launch(Context context, Class<?> target) {
        context.startActivity(new Intent(context, target));
    }

    /**
     * When clickable is true, the activity is cast to View.OnClickListener, so the subclass must
     * implement it or a ClassCastException follows. The id must also resolve to a view.
     */
    public <T extends View> T findClickableView(int id, Boolean clickable) {
        View view = this.findViewById(id);
        if (clickable.booleanValue()) {
            view.setOnClickListener((View.OnClickListener) this);
        }

        return (T) view;
    }

    /**
     * The int is passed to SoundPool.play as a sound ID, so it must come from load on this pool.
     * It plays at full volume on both channels, priority 0, no loop and normal rate.
     */
    public void playSound(Boolean isEnabled, int resId) {
        if (this.soundPool != null && isEnabled.booleanValue()) {
            this.soundPool.play(resId, 1F, 1F, 0, 0, 1F);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.openActivities.add(getClass());
        this.rewardAd = null;
        this.faceDirectory = ImageLoader.getStoragePath(this.getApplicationContext()) + "/myFace";
        // Allows up to four sounds playing at once.
        this.soundPool = new SoundPool(4, 3, 2);
        this.homeWatcher = new HomeWatcherReceiver();
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Registered on every create and unregistered in onDestroy, which catches any failure from
        // unregistering.
        this.registerReceiver(this.homeWatcher, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.openActivities.remove(getClass());
        this.soundPool.release();
        if (this.homeWatcher != null) {
            try {
                this.unregisterReceiver(this.homeWatcher);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 3 is consumed and reported handled without reaching the superclass. All other
        // keys get the default handling.
        boolean handled = keyCode == 3 ? true : super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper sees the result before the superclass does.
        PermissionHelper.handleResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        AdDialog dialog;
        Boolean hasRepeatedClicks;
        super.onResume();
        long now = System.currentTimeMillis();
        // Cutoff 24 hours back: with now at 100,000,000 ms, since is 13,600,000.
        long since = now - 86400000;
        String[] args = new String[]{"" + since, "1", "0"};
        // Ads clicked more than once within the last day
        int count = LitePal.where("mAdFirstClickedTime > ? AND mAdClickedNum > ? AND mAdInvalidFlag = ?",
                args).count(AdsDataSupport.class);
        if (count <= 0) {
            hasRepeatedClicks = false;
        } else {
            hasRepeatedClicks = true;
        }

        if (hasRepeatedClicks.booleanValue()) {
            dialog = new AdDialog(this);
            dialog.setOnClickListener(new ClearAdFlagListener());
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        // Reloaded on every resume from the app_name colour resource.
        this.textColor = this.getResources().getColor(R.color.app_name);
    }
}
