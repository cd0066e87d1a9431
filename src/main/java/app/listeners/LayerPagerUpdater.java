/*
 * Rebinds the first editor's pager to its adapter and hides the style toggle when the shared
 * static logAliases list is null or empty. It then sets the color toggle to the hide icon when the
 * current page has color configs, or to the layers icon when it has none.
 */
package app.listeners;

import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import java.util.List;

public class LayerPagerUpdater implements Runnable {
    private final MengActivity1 activity;

    public LayerPagerUpdater(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<List<String>> logAliases = MengActivity1.logAliases;
        if (logAliases == null || logAliases.size() < 1) {
            activity.styleToggleBtn.setVisibility(View.GONE);
        }
        activity.viewPager.setAdapter(activity.pageAdapter);
        if (activity.pageAdapter.getLayerData(activity.viewPager.getCurrentItem()).getColorConfig().size() > 0) {
            activity.colorToggleBtn.setImageResource(R.mipmap.button_hide);
        } else {
            activity.colorToggleBtn.setImageResource(R.mipmap.button_layers);
        }
    }
}
