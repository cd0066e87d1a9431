/*
 * Handles a banner ad's dislike dialog: selecting an option empties AdManager.bannerContainer and
 * so removes the banner, while cancelling only shows a debug toast.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAdDislike;

import util.ToastUtil;

public class DislikeListener implements TTAdDislike.DislikeInteractionCallback {
    @Override
    public void onShow() {}

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        ToastUtil.showDebugToast(AdManager.currentActivity, "点击 " + value);
        AdManager.bannerContainer.removeAllViews();
    }

    @Override
    public void onCancel() {
        ToastUtil.showDebugToast(AdManager.currentActivity, "点击取消 ");
    }
}
