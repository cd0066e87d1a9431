package app.listeners;

import android.view.View;

import app.events.CoinChangedEvent;
import app.utils.PrefsStore;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买入口：
 * <p>
 * 1. 看广告：请求激励广告；
 * 2. 金币解锁：扣除金币并刷新金币文本。
 */
public class PurchaseClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final DataNode item;

    public PurchaseClickListener(MengActivity1 activity, DataNode item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_getbyad:
                // busy marks this reward as an item unlock. RewardAdListener reads it to call
                // applyUnlockedItem instead of adding coins.
                activity.busy = true;
                MengActivity1.requestReward(activity, 0);
                break;
            case R.id.btn_getbycash:
                // New balance is the stored coin value (0 if unset) minus the price, e.g. 120 - 50
                // = 70. It is stored before the text and the event are updated.
                int totalCoins = PrefsStore.getInt(activity, "coin", 0) - item.getPrice();
                PrefsStore.putInt(activity, "coin", totalCoins);
                activity.dataHelper.applyNumberSpans(StringUtils.concat(totalCoins, ""), activity.coinText);
                EventBus.b().f(new CoinChangedEvent(activity.getClass().toString(), totalCoins));
                // The item is unlocked before the preview dialog opens.
                MengActivity1.applyUnlockedItem(activity);
                MengActivity1.showPreviewDialog(activity);
                break;
        }
    }
}
