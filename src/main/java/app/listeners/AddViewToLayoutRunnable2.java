/*
 * Adds the given view to MengActivity2's mainPanel when run, so the add can be posted and done
 * later instead of at construction.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class AddViewToLayoutRunnable2 implements Runnable {
    private final MengActivity2 activity;
    private final View view;

    public AddViewToLayoutRunnable2(MengActivity2 activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        activity.mainPanel.addView(view);
    }
}
