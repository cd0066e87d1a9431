/*
 * Turns a color chosen in the holo color picker into an RGB list and applies it to the current
 * scenes of the MengActivity2 page now shown.
 */
package app.listeners;

import android.graphics.Color;

import cn.qz.pastel.syvinex.huawei.ui.activity.MengActivity2;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.util.ArrayList;

public class ColorPickListener implements ColorPicker.OnColorSelectedListener {

    final public MengActivity2 activity;


    public ColorPickListener(MengActivity2 activity) {
        this.activity = activity;
    }


    @Override
    public void onColorSelected(int color) {
        // Components run 0–255 and alpha is dropped: 0xFF3366CC becomes [51, 102, 204].
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.red(color));
        colors.add(Color.green(color));
        colors.add(Color.blue(color));
        ArrayList<Integer> sences = new ArrayList<Integer>();
        sences.addAll(activity.currentSences);
        activity.applyColors(colors, null, null, sences, 0, activity.viewPager.getCurrentItem());
    }

}
