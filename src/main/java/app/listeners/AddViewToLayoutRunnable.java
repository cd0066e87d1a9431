/*
 * Adds the given view to MengActivity1's tabLayout when run, so the add can be posted and done
 * later instead of at construction.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

public class AddViewToLayoutRunnable implements Runnable {
    private final MengActivity1 activity;
    private final View view;

    public AddViewToLayoutRunnable(MengActivity1 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.tabLayout.addView(view);
    }
}
