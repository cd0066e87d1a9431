/*
 * Finishes the splash activity when run, so closing the screen can be posted or scheduled as a
 * task.
 */
package app.listeners;

import cn.qz.pastel.syvinex.huawei.ui.activity.SplashActivity;

public class FinishSplashRunnable implements Runnable {
    private final SplashActivity activity;

    public FinishSplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
