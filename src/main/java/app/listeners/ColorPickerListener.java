/*
 * Applies a color picked on the wheel to the current page. It splits the color into red, green and
 * blue and passes them, together with a copy of the selected slot list, to applyColorSet for the
 * page shown in viewPager.
 */
package app.listeners;

import android.graphics.Color;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity1;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

public class ColorPickerListener implements ColorPicker.OnColorSelectedListener {
    private final MengActivity1 activity;

    public ColorPickerListener(MengActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void onColorSelected(int rgb) {
        ArrayList<Integer> values = new ArrayList();
        values.add(Color.red(rgb));
        values.add(Color.green(rgb));
        values.add(Color.blue(rgb));
        ArrayList<Integer> targets = new ArrayList();
        targets.addAll(activity.selectedSences);
        activity.applyColorSet(values, null, null, targets, 0,
                activity.viewPager.getCurrentItem());
    }
}
