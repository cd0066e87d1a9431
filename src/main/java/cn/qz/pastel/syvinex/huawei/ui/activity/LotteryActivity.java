/*
 * Runs a prize wheel backed by a coin balance and a progress meter, stored in PrefsStore under
 * "coin" and "process". The free button starts a spin: at no cost once the ten-minute cooldown
 * since "preClickTime2" has passed, otherwise for three coins, and each spin adds 10 to progress.
 * startSpin then chains posted tasks through a loading popup and a result dialog. Dismissing that
 * dialog counts the won coins in through startCoinCounter and starts a bonus spin once progress
 * reaches 100. Coins also come from rewarded ads and from HMS in-app purchases in the shop dialog,
 * and balance changes travel as CoinChangedEvents on EventBus.
 */
package cn.qz.pastel.syvinex.huawei.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdController;
import app.ads.AdTimingListener;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.base.BaseActivity;
import cn.qz.pastel.syvinex.huawei.ui.view.ProgressImgView;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import p.ActionDialog;
import p.ChoiceDialog;
import p.ResultDialog;

import event.CoinChangedEvent;
import event.RewardClosedEvent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.listeners.LotteryRewardListener;
import app.listeners.StringUtils;

import logging.DownloadLogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.pay.PurchaseManager;

import util.AppUtils;
import util.ImageLoader;
import utils.LuckyPicker;
import util.PrefsStore;

public class LotteryActivity extends BaseActivity implements View.OnClickListener {

    public static final int ZERO = 0;
    public TextView coinText;
    public ImageView spinView;
    public ProgressImgView progressView;
    public ImageView ringView;
    /**
     * Read from the "clickIsSong" preference, default true, and passed to every playSound call as
     * the on/off switch.
     */
    public Boolean songEnabled = false;
    public AnimationDrawable ringAnim;
    public LinearLayout coinLayout;
    public AnimationDrawable coinAnim;
    public AdTimingListener statsReporter;
    /**
     * The ShowPopupTask posted on ringView by startSpin, kept so onDestroy can remove it if the
     * activity closes mid-spin.
     */
    public Runnable pendingTask;
    /**
     * Created by ShowPopupTask. The later steps of a spin are posted on its icon's handler.
     */
    public LoadingPopup popup;
    public Animation popupAnim;
    public AnimationDrawable spinAnim;
    public ImageView closeButton;
    public int progress;
    public int soundId;
    public ImageView freeIcon;
    /**
     * True while the cooldown has elapsed, so the next free-button tap spins without cost. Set by
     * startFreeTimer and by the tick listener.
     */
    public Boolean freeReady = true;
    public Chronometer freeTimer;
    public float coins = 0;
    public LuckyPicker picker = new LuckyPicker();
    /**
     * Set by startSpin and cleared just before the result dialog shows. While it is true, the free
     * and ad buttons return without acting.
     */
    public Boolean busy = false;
    /**
     * Counts Timer ticks inside startCoinCounter and is reset on each call.
     */
    public int tickCount = 0;
    /**
     * Checked in onResume and in the RewardClosedEvent handler to decide whether
     * rewardCallback.onRewardAdClosed should run.
     */
    public boolean pendingReward = false;
    /**
     * The coins argument of the last requestRewardAd call: 3 from the shop, -1 from the gold
     * button.
     */
    public int pendingCoins = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        // Registration pairs with the unregister in onDestroy. Both onEvent methods receive events
        // only while the activity is registered.
        EventBus.getDefault().register(this);

        //加载音乐
        soundId = soundPool.load(this, R.raw.dd, 1);
        SharedPreferences preferences =getSharedPreferences("ANDROID_UTIL_CODE", Context.MODE_PRIVATE);
        songEnabled = preferences.getBoolean("clickIsSong", true);

        closeButton = (ImageView) findClickableView(R.id.iv_cancel, true);
        coinLayout = (LinearLayout) findClickableView(R.id.btn_shop, true);
        coinText = findViewById(R.id.tv_coin);

        findClickableView(R.id.iv_help, true);
        spinView = findViewById(R.id.iv_bg);
        ringView = findViewById(R.id.iv_btn_bg);
        progressView = findViewById(R.id.v_progress);
        freeIcon = (ImageView) findClickableView(R.id.btn_free, true);
        findClickableView(R.id.btn_free_gold,true);
        freeTimer = findViewById(R.id.free_timer);

        // Read once for the first display. Later changes re-read PrefsStore directly rather than
        // this field.
        coins = PrefsStore.getInt(this,"coin",0);
        progressView.setProgress( PrefsStore.getInt(this,"process",0));

        setNumberText((int) coins + "", coinText);

        rewardAd = null;
        // The listener is bound to this activity, and loadRewardAd's return value replaces
        // rewardAd, so later show, pause and destroy calls use the loaded instance.
        rewardCallback = new LotteryRewardListener(this);
        rewardAd = AdController.loadRewardAd(this, rewardAd, rewardCallback);


        int pre = PrefsStore.getInt(this,"process",0);
        progressView.setProgress(pre);

        // The cooldown is measured from a stored timestamp, so reopening the activity resumes the
        // countdown where it was.
        startFreeTimer();
    }

    /**
     * Animates a win by adding one coin per Timer tick until numCoins coins have been added,
     * spread over roughly one second. numCoins must be positive, since it divides 1000.
     */
    public final void startCoinCounter(final int numCoins) {
        coinLayout.setBackgroundResource(R.drawable.lottery_coin_anim);
        coinAnim = (AnimationDrawable) coinLayout.getBackground();
        coinAnim.start();

        tickCount = 0;
        // Example: 50 coins give a 20 ms period, so the balance climbs by one every 20 ms and
        // reaches +50 after about 1000 ms.
        int delay = 1000 / numCoins;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The increment comes before the check, so the tick that reaches numCoins still
                // falls through and adds its coin, giving exactly numCoins additions.
                if (++tickCount >= numCoins) {
                    coinLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            coinLayout.setBackgroundResource(R.mipmap.lottery_shop_idle);
                        }
                    });
                    coinAnim.stop();
                    timer.cancel();
                }
                // Runs on the Timer's background thread. Each tick persists balance+1, and
                // setNumberText posts its UI update to the view.
                int count = PrefsStore.getInt(LotteryActivity.this,"coin",0)+1;
                PrefsStore.putInt(LotteryActivity.this,"coin", count);
                setNumberText( StringUtils.concat(count, ""), coinText);
                // The source is this class's name, so this activity's own CoinChangedEvent handler
                // ignores the post.
                EventBus.getDefault().post(new CoinChangedEvent(LotteryActivity.this.getClass().toString(), count));
            }
        }, delay, delay);

        AppUtils.playSoundOnce(this, R.raw.gold);
    }

    public final void startFreeTimer() {
        // Milliseconds since the last free spin. A missing timestamp defaults to 0, which makes
        // the gap huge and the button ready.
        long count = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime2", 0));
        // 600 * 1000 ms is ten minutes. A negative gap, from a stored time later than now, is
        // treated as ready rather than waiting.
        if (count < 600 * 1000 && count >= 0) {
            freeIcon.setBackgroundResource(R.drawable.lottery_free_wait);
            freeReady = false;
            freeTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Recomputed from the stored time on every Chronometer tick, so the countdown
                    // follows wall-clock time rather than the Chronometer base.
                    long preCount = (System.currentTimeMillis() - PrefsStore.getLong(getApplicationContext(), "preClickTime2", 0));

                    if (preCount >= 600 * 1000) {
                        chronometer.stop();
                        freeIcon.setBackgroundResource(R.drawable.lottery_free_ready);
                        freeTimer.setText("");
                        freeReady = true;

                    } else {
                        // The remaining time, 600000 - preCount ms, goes to
                        // ImageLoader.formatTime, and " free" is appended. Example: 30000 ms
                        // elapsed leaves 570000 ms.
                        chronometer.setText(new StringBuilder("").append(ImageLoader.formatTime((int) (600 * 1000 - preCount))).append(" free").toString());
                    }
                }
            });
            freeTimer.setFormat("");
            // The base only drives the once-per-second ticks. The listener overwrites the
            // displayed text each time.
            freeTimer.setBase(SystemClock.elapsedRealtime());
            freeTimer.start();
        } else {
            freeIcon.setBackgroundResource(R.drawable.lottery_free_ready);
            freeTimer.setText("");
            freeReady = true;

        }
    }
    /**
     * Marks the activity busy and runs the wheel and ring frame animations. After 3000 ms,
     * ShowPopupTask takes over with the chosen reward; the popup stage adds 3000 ms and the icon
     * animation 1200 ms, so the result dialog appears about 7.2 s after the tap.
     */
    public final void startSpin(int reward) {
        busy = true;
        spinView.setBackgroundResource(R.drawable.lottery_wheel_anim);
        spinAnim = (AnimationDrawable) spinView.getBackground();
        spinAnim.start();

        ringView.setBackgroundResource(R.drawable.lottery_ring_anim);
        ringAnim = (AnimationDrawable) ringView.getBackground();
        ringAnim.start();

        pendingTask = new ShowPopupTask(this, reward);
        ringView.postDelayed(pendingTask, 3000);
    }

    /**
     * Renders each decimal digit in text as its matching lottery_num image through an ImageSpan.
     * Any other character stays as plain text.
     */
    public final void setNumberText(CharSequence text, final TextView view) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        final String[] indices = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        final int[] resIds = {R.mipmap.lottery_num_0, R.mipmap.lottery_num_1, R.mipmap.lottery_num_2, R.mipmap.lottery_num_3,
                R.mipmap.lottery_num_4, R.mipmap.lottery_num_5, R.mipmap.lottery_num_6, R.mipmap.lottery_num_7, R.mipmap.lottery_num_8, R.mipmap.lottery_num_9
        };

        // Each digit gets its own regex pass. Example: for "305", the '0' pass spans index 1, the
        // '3' pass index 0 and the '5' pass index 2.
        for (int i = 0; i < 10; i++) {
            Pattern pattern = Pattern.compile(indices[i]);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                builder.setSpan(new ImageSpan(this, resIds[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Posting to the view lets the Timer thread in startCoinCounter call this method.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.setText(builder);
            }
        });
    }

    /**
     * Shows a rewarded ad if one is ready. If not, it starts another load and shows the no-ad
     * toast, and nothing is shown for this tap.
     */
    public final void requestRewardAd(int coins) {
        pendingCoins = coins;

        if (!AdController.canShowReward(LotteryActivity.this, rewardAd)) {
            AdController.loadRewardAd(LotteryActivity.this, rewardAd, rewardCallback);
            Toast.makeText(getApplicationContext(), this.getString(R.string.toast_no_ad), Toast.LENGTH_LONG).show();
        } else if (AdController.canShowReward(LotteryActivity.this, rewardAd)) {
            HashMap<String, String> contexts = new HashMap<>();
            contexts.put("OP_ACT", new StringBuilder("").append(getLocalClassName()).toString());
            // A negative coins value tags the event as the gold button ("BtnFreeAD"); any other
            // value tags it as the shop's free offer ("ShopFree3").
            contexts.put("OP_NAME", new StringBuilder("").append(coins < 0 ? "BtnFreeAD" : "ShopFree3").toString());
            contexts.put("OP_DETAIL", "coins:" + pendingCoins);
            contexts.put("ADS_TYPE", "Rewarded");
            statsReporter.updateParams(contexts);
            AdController.showRewardAd(LotteryActivity.this, rewardAd, rewardCallback);
        }
    }
    /**
     * Starts an ad load first if none is ready. The dialog's locked flag follows ad availability
     * as checked right after that call.
     */
    public final void showShopDialog() {
        if (!AdController.canShowReward(LotteryActivity.this, rewardAd)) {
            AdController.loadRewardAd(LotteryActivity.this, rewardAd, rewardCallback);
        }
        final ChoiceDialog shop = new ChoiceDialog(LotteryActivity.this);
        shop.locked = !AdController.canShowReward(LotteryActivity.this, rewardAd);
        shop.listener = new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                playSound(songEnabled, soundId);
                switch (v.getId()) {
                    case R.id.btn_freemore:
                        requestRewardAd(3);
                        break;
                    case R.id.btn_1000coins:
                    case R.id.btn_2500coins:
                    case R.id.btn_8000coins:
                    case R.id.btn_20000coins:
                    case R.id.btn_125000coins:
                    case R.id.btn_300coins:
                        {
                            // Each coin button's tag must be an Integer. PurchaseManager maps it
                            // to a product id before the purchase flow starts.
                            String productId = PurchaseManager.INSTANCE.getItem((Integer) v.getTag());
                            PurchaseManager.INSTANCE.startPurchase(LotteryActivity.this, productId);
                            break;
                        }
                }
            }
        };
        shop.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("HWPay", "data is requestCode："+requestCode);
        // Only results with request code 6666 are examined. Others just reach super.
        if (requestCode == 6666 && data!=null) {
            Log.e("HWPay", "data is null：.returnCode:"+data.getIntExtra("returnCode",1));

        }
        if (requestCode == 6666) {
            if (data == null) {
                Log.e("HWPay", "data is null");
                return;
            }
            PurchaseResultInfo purchaseResultInfo =
                    Iap.getIapClient(this).parsePurchaseResultInfoFromIntent(data);
            // A cancel changes nothing. A failure or an already-owned product triggers
            // restorePurchases. Success reports the signed purchase data and then consumes it, so
            // the same product can be bought again.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    break;
                case OrderStatusCode.ORDER_STATE_FAILED:
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // "Lott" is also the CoinChangedEvent source that this activity's handler
                    // answers with the counting animation.
                    PurchaseManager.INSTANCE.restorePurchases(this,"Lott");
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    DownloadLogUtil.log("onActivityResult inAppPurchaseData:", inAppPurchaseData,
                            ",inAppPurchaseDataSignature:", inAppPurchaseDataSignature, "HWPay");
                    PurchaseManager.INSTANCE.reportPurchase(this,"Lott",
                            inAppPurchaseData, inAppPurchaseDataSignature);
                    PurchaseManager.INSTANCE.consumePurchase(this,inAppPurchaseData);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(final View v) {
        playSound(songEnabled, soundId);
        switch (v.getId()) {
            case R.id.btn_shop:
                showShopDialog();
                break;
            case R.id.btn_free:
                // A tap during a spin is dropped, so spins never overlap.
                if (this.busy) return;
                int coins = PrefsStore.getInt(this,"coin",0);
                // A free spin records the current time and restarts the ten-minute countdown.
                // Otherwise the spin is paid.
                if (freeReady) {
                    freeReady = false;
                    freeIcon.setBackgroundResource(R.drawable.lottery_free_wait);
                    PrefsStore.putLong(this, "preClickTime2", System.currentTimeMillis());
                    startFreeTimer();
                } else {
                    // With fewer than 3 coins, the shop opens instead, and the break skips the
                    // progress and spin steps below.
                    if (coins < 3) {
                        showShopDialog();
                        break;
                    }
                    // Re-reads the stored balance before subtracting. Example: 12 stored coins
                    // become 9.
                    coins = PrefsStore.getInt(this,"coin",0) - 3;
                    PrefsStore.putInt(this,"coin", coins);
                    coinText.setText(new StringBuilder("").append(coins).toString());

                    // This call overrides the plain-text setText above with digit images once its
                    // post runs.
                    setNumberText( new StringBuilder("").append(coins).toString(), coinText);
                    EventBus.getDefault().post(new CoinChangedEvent(getClass().toString(), coins));
                }
                // Each spin adds 10. Example: 90 becomes 100, which makes
                // ResumeAfterDismissListener start a bonus spin and reset progress to 0.
                progress = PrefsStore.getInt(this,"process",0) +10;
                progressView.setProgress(progress);
                PrefsStore.putInt(this,"process", progress);
                startSpin(picker.pick());
                break;
            case R.id.btn_free_gold:
                if (this.busy) return;
                // -1 marks the request as coming from the gold button in the reported parameters.
                requestRewardAd(-1);
                break;
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.iv_help:
                ActionDialog dlg = new ActionDialog(this);
                dlg.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        playSound(songEnabled, soundId);
                    }
                };
                dlg.show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the posted task stops a spin still in its first 3 s from creating a popup on a
        // closing activity.
        if (pendingTask != null) {
            ringView.removeCallbacks(pendingTask);
        }
        // The popup's later steps (frame animation, result dialog) are posted on its icon.
        if (popup != null) {
            if (popup.icon.getHandler() != null) popup.icon.getHandler().removeCallbacksAndMessages(null);
            popup.dismiss();
        }
        // ringAnim may by now hold the popup icon's animation, since StartFrameAnimTask reassigns
        // the field.
        if (ringAnim != null) ringAnim.stop();
        if (spinAnim != null) spinAnim.stop();

        AdController.destroyRewardAd(rewardAd);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AdController.pauseRewardAd(rewardAd);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AdController.resumeRewardAd(rewardAd);
        // Covers the case where returning from the ad resumes the activity while a reward is still
        // pending.
        if (pendingReward && rewardCallback != null) {
            rewardCallback.onRewardAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RewardClosedEvent event) {
        // A closed TT video pays the pending reward here; a pause and resume pays it in onResume.
        if (pendingReward) {
            // The payout runs 600 ms later on coinLayout's handler, and only if rewardCallback is
            // still set then.
            coinLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LotteryActivity.this.rewardCallback != null) {
                        LotteryActivity.this.rewardCallback.onRewardAdClosed();
                    }
                }
            }, 600);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinChangedEvent event) {
        // Events this activity posted carry its class name and are skipped. A "Lott" source is
        // animated as that many coins counted in; any other source's coins value is shown directly
        // as the balance.
        if (!getClass().toString().equals(event.source)) {
            if (event.source.equals("Lott")) {
                startCoinCounter(event.coins);
            } else {
                setNumberText( event.coins + "", coinText);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("111111","111111111");
        Log.e("222222","222222222");
        Log.e("333333","333333333");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The second spin stage. It stops both spin animations, dims the window to 70% opacity, shows
     * the loading popup below the close button with a rotating icon, and after 3000 ms hands over
     * to StartFrameAnimTask.
     */
    public static class ShowPopupTask implements Runnable {
        private final LotteryActivity owner;
        private final int reward;

        public ShowPopupTask(final LotteryActivity owner, int reward) {
            this.owner = owner;
            this.reward = reward;
        }

        @Override
        public void run() {
            owner.ringAnim.stop();
            owner.spinAnim.stop();
            owner.ringView.setBackgroundResource(R.mipmap.lottery_ring);
            owner.spinView.setBackgroundResource(R.mipmap.lottery_wheel);

            owner.popup = owner.new LoadingPopup(owner);
            final WindowManager.LayoutParams wmlp = owner.getWindow().getAttributes();
            wmlp.alpha = 0.70f;
            owner.getWindow().setAttributes(wmlp);
            owner.popup.setAnimationStyle(R.style.LotteryPopupAnim);
            // Dismissing the popup, as ShowResultDialogTask does, restores full window opacity
            // through this listener.
            owner.popup.setOnDismissListener(new RestoreAlphaListener(this));
            owner.popup.showAsDropDown(owner.closeButton);

            owner.popupAnim = AnimationUtils.loadAnimation(owner, R.anim.lottery_icon_rotate);
            owner.popup.icon.startAnimation(owner.popupAnim);
            // Posted on the icon, so onDestroy can cancel it through the icon's handler.
            owner.popup.icon.postDelayed(new StartFrameAnimTask(this), 3000);
        }
    }

    /**
     * Restores window alpha to 1.0 when the loading popup closes, undoing the 0.70 set in
     * ShowPopupTask.
     */
    private static class RestoreAlphaListener implements PopupWindow.OnDismissListener {
        private final ShowPopupTask task;

        public RestoreAlphaListener(ShowPopupTask task) {
            this.task = task;
        }

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams wmlp = task.owner.getWindow().getAttributes();
            wmlp.alpha = 1.0f;
            task.owner.getWindow().setAttributes(wmlp);
        }
    }

    /**
     * A wrap-content popup with a transparent background and an icon view. It is neither focusable
     * nor closed by outside touches, so only ShowResultDialogTask's dismiss removes it during a
     * spin.
     */
    public class LoadingPopup extends PopupWindow {
        public ImageView icon;

        public LoadingPopup(Context context) {
            super(context);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setOutsideTouchable(false);
            setFocusable(false);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View customView = LayoutInflater.from(context)
                    .inflate(R.layout.popup_lottery_loading, null, false);
            icon = (ImageView) customView.findViewById(R.id.iv_icon);
            setContentView(customView);
        }
    }

    /**
     * Third stage: it replaces the rotation with the icon frame animation, then posts the result
     * stage 1200 ms later.
     */
    private static class StartFrameAnimTask implements Runnable {

        private final ShowPopupTask task;

        public StartFrameAnimTask(ShowPopupTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            task.owner.popupAnim.cancel();
            task.owner.popup.icon.setBackgroundResource(R.drawable.lottery_icon_anim);
            // Storing the icon animation in ringAnim lets onDestroy's ringAnim.stop also cover
            // this stage.
            task.owner.ringAnim = (AnimationDrawable) task.owner.popup.icon.getBackground();
            task.owner.ringAnim.start();
            task.owner.popup.icon.postDelayed(new ShowResultDialogTask(this), 1200);
        }
    }

    /**
     * Final stage: it closes the popup, clears busy and shows the result dialog with the image for
     * the reward.
     */
    private static class ShowResultDialogTask implements Runnable {

        private final StartFrameAnimTask animTask;

        public ShowResultDialogTask(StartFrameAnimTask animTask) {
            this.animTask = animTask;
        }

        @Override
        public void run() {
            animTask.task.owner.popup.dismiss();
            animTask.task.owner.busy = false;

            ResultDialog dialog = new ResultDialog(animTask.task.owner);
            // Only rewards 1, 2, 3, 4, 5, 10 and 50 set an image. Any other value leaves imageRes
            // as ResultDialog sets it.
            switch (animTask.task.reward) {
                case 1:
                    dialog.imageRes = R.mipmap.lottery_reward_1;
                    break;
                case 2:
                    dialog.imageRes = R.mipmap.lottery_reward_2;
                    break;
                case 3:
                    dialog.imageRes = R.mipmap.lottery_reward_3;
                    break;
                case 4:
                    dialog.imageRes = R.mipmap.lottery_reward_4;
                    break;
                case 5:
                    dialog.imageRes = R.mipmap.lottery_reward_5;
                    break;
                case 10:
                    dialog.imageRes = R.mipmap.lottery_reward_10;
                    break;
                case 50:
                    dialog.imageRes = R.mipmap.lottery_reward_50;
                    break;
            }
            dialog.setOnDismissListener(new ResumeAfterDismissListener(this));
            dialog.show();
        }
    }

    /**
     * On closing the result dialog, it plays the click sound, counts the reward into the balance
     * and checks the progress meter.
     */
    private static class ResumeAfterDismissListener implements DialogInterface.OnDismissListener {

        private final ShowResultDialogTask resultTask;

        public ResumeAfterDismissListener(ShowResultDialogTask resultTask) {
            this.resultTask = resultTask;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            LotteryActivity o = resultTask.animTask.task.owner;
            o.playSound(o.songEnabled, o.soundId);
            o.startCoinCounter(resultTask.animTask.task.reward);

            // At 100 or more, progress resets to 0 and a new spin starts at once with a fresh
            // pick, without costing coins or a free turn.
            if ( PrefsStore.getInt(resultTask.animTask.task.owner, "process", 0) >= 100) {
                resultTask.animTask.task.owner.progressView.setProgress(0);
                PrefsStore.putInt(resultTask.animTask.task.owner, "process", 0);
                resultTask.animTask.task.owner.startSpin(resultTask.animTask.task.owner.picker.pick());
            }
        }
    }
}
