/*
 * Rebinds the second editor's pager to its adapter and sets toggleIcon to the hide icon when the
 * current page has any color config, or to the layers icon when it has none.
 */
package app.listeners;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

public class LayerPagerUpdater2 implements Runnable {
    private final MengActivity2 activity;

    public LayerPagerUpdater2(MengActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.viewPager.setAdapter(activity.pageAdapter);
        if (activity.pageAdapter.getLayerData(activity.viewPager.getCurrentItem()).getColorConfig().size() > 0) {
            activity.toggleIcon.setImageResource(R.mipmap.button_hide);
        } else {
            activity.toggleIcon.setImageResource(R.mipmap.button_layers);
        }
    }
}
