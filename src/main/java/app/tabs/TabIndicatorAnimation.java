/*
 * Animates a TabLayout indicator between two tabs, moving its left and right edges on different
 * easing curves. The leading edge runs ahead, so the bar stretches and then shrinks while it
 * slides.
 */
package app.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import app.anim.Interpolation;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

public class TabIndicatorAnimation extends TabIndicatorInterpolator {

    /**
     * Ease-in curve: 0 maps to 0, 1 to 1, and 0.5 to about 0.29, so motion starts slowly.
     */
    public static float easeInSine(@FloatRange(from = 0, to = 1) float fraction) {
        return (float) (1 - Math.cos(fraction * Math.PI / 2));
    }

    /**
     * For a fraction from 0 to 1, sets the indicator's horizontal bounds between the indicator
     * widths computed for the start and end tabs.
     */
    @Override
    public void b(TabLayout tabLayout, View startTitle, View endTitle, float fraction, @NonNull Drawable indicator) {


        RectF startIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTitle);
        RectF endIndicator = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTitle);

        float left;
        float right;

        // The edge on the side of travel takes the faster sine curve; at fraction 0.5 it has
        // covered about 71% of its path while the trailing edge has covered about 29%.
        if (startIndicator.left < endIndicator.left) {
            left = easeInSine(fraction);
            right = (float) Math.sin(fraction * Math.PI / 2);
        } else {
            left = (float) Math.sin(fraction * Math.PI / 2);
            right = easeInSine(fraction);
        }

        // Edge positions are truncated to int before interpolating, and top and bottom are kept
        // from the indicator's current bounds.
        indicator.setBounds(Interpolation.lerp((int) startIndicator.left,
                (int) endIndicator.left,
                left),
                indicator.getBounds().top,
                Interpolation.lerp((int) startIndicator.right, (int) endIndicator.right, right),
                indicator.getBounds().bottom);
    }
}
