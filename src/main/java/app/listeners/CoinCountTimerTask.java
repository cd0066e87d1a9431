/*
 * Runs as a repeating timer task that raises the shown coin total by one per tick, from startCoins
 * + 1 up to startCoins + maxSteps. Each tick writes the number into the coin text through
 * applyNumberSpans and posts a CoinChangedEvent with the same value. The step counter lives on the
 * activity, so the caller resets it to zero before scheduling. When the counter reaches maxSteps,
 * the coin button's background is swapped, the animation stops and the timer is cancelled.
 */
package app.listeners;

import event.CoinChangedEvent;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 观看奖励视频结束后，把奖励额度逐步累加到金币数字上。
 */
public class CoinCountTimerTask extends TimerTask {
    private final MengActivity1 activity;
    /** Set, instead of activity, when the count runs on editor 2. */
    private final MengActivity2 activity2;
    private final int startCoins;
    private final int maxSteps;
    private final Timer timer;

    public CoinCountTimerTask(MengActivity1 activity, int startCoins, int maxSteps, Timer timer) {
        this.activity = activity;
        this.activity2 = null;
        this.startCoins = startCoins;
        this.maxSteps = maxSteps;
        this.timer = timer;
    }

    /**
     * The same count on editor 2, whose members for the digits, counter, coin button and animation
     * are dataManager, animFrames, rewardIcon and rewardAnimation.
     */
    public CoinCountTimerTask(MengActivity2 activity2, int startCoins, int maxSteps, Timer timer) {
        this.activity = null;
        this.activity2 = activity2;
        this.startCoins = startCoins;
        this.maxSteps = maxSteps;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (activity2 != null) {
            activity2.dataManager.applyNumberSpans("" + (startCoins + activity2.animFrames + 1), activity2.coinText);
            EventBus.getDefault().post(new CoinChangedEvent(activity2.getClass().toString(), startCoins + activity2.animFrames + 1));
            if (++activity2.animFrames >= maxSteps) {
                activity2.rewardIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        activity2.rewardIcon.setBackgroundResource(R.mipmap.gift_z);
                    }
                });
                activity2.rewardAnimation.stop();
                timer.cancel();
            }
            return;
        }
        activity.dataHelper.applyNumberSpans("" + (startCoins + activity.coinTicks + 1), activity.coinText);
        EventBus.getDefault().post(new CoinChangedEvent(activity.getClass().toString(), (startCoins + activity.coinTicks + 1)));
        // The counter is read before it is incremented. For example, startCoins 10 and maxSteps 3
        // show 11, 12 and 13, and the task stops after the third tick.
        if (++activity.coinTicks >= maxSteps) {
            // The background change is posted to the button because a TimerTask runs on the
            // timer's own thread, not on the thread that owns the view.
            activity.coinBtn.post(new Runnable() {
                @Override
                public void run() {
                    activity.coinBtn.setBackgroundResource(R.mipmap.gift_z);
                }
            });
            activity.coinAnimation.stop();
            timer.cancel();
        }
    }
}
