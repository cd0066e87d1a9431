/*
 * Implements SubsamplingScaleImageView's g_2 callback type, holding a fixed view reference and a
 * mutable index.
 */
package app.image;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageScaleListener implements SubsamplingScaleImageView.g_2 {
    public final SubsamplingScaleImageView view;
    public int index;

    public ImageScaleListener(SubsamplingScaleImageView view) {
        this.view = view;
    }

}
