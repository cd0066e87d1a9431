package app.listeners;

import app.events.CoinChangedEvent;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 观看奖励视频结束后，把奖励额度逐步累加到金币数字上。
 */
public class CoinCountTimerTask extends TimerTask {
    private final MengActivity1 activity;
    private final int startCoins;
    private final int maxSteps;
    private final Timer timer;

    public CoinCountTimerTask(MengActivity1 activity, int startCoins, int maxSteps, Timer timer) {
        this.activity = activity;
        this.startCoins = startCoins;
        this.maxSteps = maxSteps;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Step k (counting from 0) shows startCoins + k + 1, so after maxSteps ticks the display
        // reaches startCoins + maxSteps.
        activity.dataHelper.applyNumberSpans("" + (startCoins + activity.clickCount + 1), activity.coinText);
        EventBus.b().f(new CoinChangedEvent(activity.getClass().toString(), (startCoins + activity.clickCount + 1)));
        // The background change is posted to coinBtn because this task runs on the Timer thread.
        // The last tick also stops the animation and cancels the timer.
        if (++activity.clickCount >= maxSteps) {
            activity.coinBtn.post(new Runnable() {
                @Override
                public void run() {
                    activity.coinBtn.setBackgroundResource(2131623938);
                }
            });
            activity.coinAnimation.stop();
            timer.cancel();
        }
    }
}
