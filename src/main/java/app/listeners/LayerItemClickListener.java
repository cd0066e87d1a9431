package app.listeners;

import android.graphics.Bitmap;
import android.view.View;

import bean.TabBean;
import util.BitmapLoader;

import cn.qz.pastel.syvinex.huawei.R;
import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import java.util.List;

/**
 * Moves the single highlight to the clicked color item: the old icon is restored first, then the
 * new scenes and index are read from the view's tags.
 */
public class LayerItemClickListener implements View.OnClickListener {
    private final MengActivity1 activity;
    private final List items;

    public LayerItemClickListener(MengActivity1 activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        activity.playSound(activity.clickSoundOn, activity.soundTap);

        // reset the last color to unselected state
        Bitmap unselectedIcon = BitmapLoader.loadAsset(activity,
                ((TabBean.ColorConfig) items.get(activity.colorIndex)).getIcon());
        activity.colorIcons[activity.colorIndex].setImageBitmap(unselectedIcon);

        // set the color items highlighted
        activity.selectedSences = (List<Integer>) v.getTag();
        // The clicked view must carry a List<Integer> tag and an int under colorIndex, or
        // these casts throw.
        activity.colorIndex = (int) v.getTag(R.id.colorIndex);
        Bitmap selectedIcon = BitmapLoader.loadAsset(activity,
                ((TabBean.ColorConfig) items.get(activity.colorIndex)).getIcon().replace(".png", "_p.png"));
        activity.colorIcons[activity.colorIndex].setImageBitmap(selectedIcon);
        activity.collectSelectedColors();
    }
}
