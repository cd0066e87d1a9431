/*
 * Handles the two buttons of the unlock dialog on either editor. The ad button sets a flag on the
 * activity and asks for a rewarded ad with 0. The coin button takes the item's price from the
 * stored coin balance, shows and broadcasts the new total, then unlocks the item and shows its
 * preview. Each constructor stores one activity and nulls the other, and onClick picks the path by
 * whether activity2 is non-null.
 */
package app.listeners;

import android.view.View;

import event.CoinChangedEvent;
import util.PrefsStore;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.gson.DataNode;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import org.greenrobot.eventbus.EventBus;

/**
 * 购买入口：
 * <p>
 * 1. 看广告：请求激励广告；
 * 2. 金币解锁：扣除金币并刷新金币文本。
 */
public class PurchaseClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    /** Set, instead of activity, for editor 2's unlock dialog. */
    private final MengActivity2 activity2;
    private final DataNode item;

    public PurchaseClickListener(MengActivity1 activity, DataNode item) {
        this.activity = activity;
        this.activity2 = null;
        this.item = item;
    }

    /**
     * The same two buttons on editor 2, where the members are isLoading, rewardCoins, dataManager,
     * unlockPendingItem and showUnlockPreview.
     */
    public PurchaseClickListener(MengActivity2 activity2, DataNode item) {
        this.activity = null;
        this.activity2 = activity2;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (activity2 != null) {
            activity2.playSound(activity2.clickSoundOn, activity2.soundTap);
            if (v.getId() == R.id.btn_getbyad) {
                activity2.isLoading = true;
                MengActivity2.rewardCoins(activity2, 0);
            } else if (v.getId() == R.id.btn_getbycash) {
                // For example, with 50 stored coins and a price of 30, the value 20 is saved under
                // coin, shown in coinText and sent in the event.
                int totalCoins = PrefsStore.getInt(activity2, "coin", 0) - item.getPrice();
                PrefsStore.putInt(activity2, "coin", totalCoins);
                activity2.dataManager.applyNumberSpans(StringUtils.concat(totalCoins, ""), activity2.coinText);
                EventBus.getDefault().post(new CoinChangedEvent(activity2.getClass().toString(), totalCoins));
                // The unlock is applied before the preview dialog opens.
                MengActivity2.unlockPendingItem(activity2);
                MengActivity2.showUnlockPreview(activity2);
            }
            return;
        }
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        switch (v.getId()) {
            case R.id.btn_getbyad:
                // The busy flag tells RewardAdListener to unlock this item in onRewarded instead
                // of adding coins. Its close handler clears the flag again and shows the preview
                // once the reward has been granted.
                activity.busy = true;
                MengActivity1.requestReward(activity, 0);
                break;
            case R.id.btn_getbycash:
                // The new balance is written back before the text and the event are updated, so
                // both use the stored value.
                int totalCoins = PrefsStore.getInt(activity, "coin", 0) - item.getPrice();
                PrefsStore.putInt(activity, "coin", totalCoins);
                activity.dataHelper.applyNumberSpans(StringUtils.concat(totalCoins, ""), activity.coinText);
                EventBus.getDefault().post(new CoinChangedEvent(activity.getClass().toString(), totalCoins));
                MengActivity1.applyUnlockedItem(activity);
                MengActivity1.showPreviewDialog(activity);
                break;
        }
    }
}
