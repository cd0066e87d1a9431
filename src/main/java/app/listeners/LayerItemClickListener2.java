package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import bean.TabBean;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import util.BitmapLoader;

import java.util.List;

/**
 * selectedColor must index both items and colorViews before the click, since the old icon is
 * restored at that index.
 */
public class LayerItemClickListener2 implements View.OnClickListener {
    private final MengActivity2 activity;
    private final List items;

    public LayerItemClickListener2(MengActivity2 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);
        // 1) 先把上一个颜色组复原，避免同一时间出现两个选中态。
        Bitmap unselectedIcon = BitmapLoader.loadAsset(activity,
                ((TabBean.ColorConfig) items.get(activity.selectedColor)).getIcon());
        activity.colorViews[activity.selectedColor].setImageBitmap(unselectedIcon);

        // 2) 把当前颜色组记成唯一选中，并把对应图标切到 _p 高亮版本。
        activity.currentSences = (List<Integer>) v.getTag();
        // The clicked view must carry a List<Integer> tag and an int under colorIndex, or
        // these casts throw.
        activity.selectedColor = (int) v.getTag(R.id.colorIndex);
        Bitmap selectedIcon = BitmapLoader.loadAsset(activity,
                ((TabBean.ColorConfig) items.get(activity.selectedColor)).getIcon().replace(".png", "_p.png"));
        activity.colorViews[activity.selectedColor].setImageBitmap(selectedIcon);
        // 3) 最后重新收集当前选中的颜色。
        activity.findSelectedColors();
    }
}
