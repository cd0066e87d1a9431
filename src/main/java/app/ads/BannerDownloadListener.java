/*
 * Shows a toast for each stage of a banner ad's app download, logging idle through Log.e and the
 * other stages through DownloadLogUtil. It keeps no state of its own: toasts go to
 * AdManager.currentActivity, and the in-progress toast depends on the shared
 * AdManager.downloadStarted flag.
 */
package app.ads;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import logging.DownloadLogUtil;
import util.ToastUtil;

public class BannerDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {
        Log.e("CSJAds Banner", "onIdle ");
        ToastUtil.show(AdManager.currentActivity,"点击开始下载");
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        DownloadLogUtil.log("onDownloadActive fileName:", fileName, ",appName:", appName, "CSJAds Banner");
        // Only the first active update after a banner load toasts, because the flag is reset only
        // in loadBannerAd and the interstitial download listener sets the same flag.
        if (!AdManager.downloadStarted) {
            AdManager.downloadStarted = true;
            ToastUtil.show(AdManager.currentActivity, "下载中，点击暂停");
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        DownloadLogUtil.log("onDownloadPaused fileName:", fileName, ",appName:", appName, "CSJAds Banner");
        ToastUtil.show(AdManager.currentActivity,"下载暂停，点击继续");
    }
    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        DownloadLogUtil.log("onDownloadFailed fileName:", fileName, ",appName:", appName, "CSJAds Banner");
        ToastUtil.show(AdManager.currentActivity,"下载失败，点击重新下载");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        DownloadLogUtil.log("onDownloadFinished fileName:", fileName, ",appName:", appName, "CSJAds Banner");
        ToastUtil.show(AdManager.currentActivity,"点击安装");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        DownloadLogUtil.log("onInstalled fileName:", fileName, ",appName:", appName, "CSJAds Banner");
        ToastUtil.show(AdManager.currentActivity,"安装完成，点击图片打开");
    }
}
