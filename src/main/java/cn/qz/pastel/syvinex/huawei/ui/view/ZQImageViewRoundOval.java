/*
 * Clips whatever the ImageView draws to a shape that is rebuilt on each draw from the view's
 * current size. Type 0 gives an oval filling the bounds; any other type gives a rectangle with
 * corners of roundRadius pixels.
 */
package cn.qz.pastel.syvinex.huawei.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView clipped to a circle (type 0) or to a rectangle with round corners (type 1). */
public class ZQImageViewRoundOval extends ImageView {
    private final Path clip = new Path();
    private int type = 0;
    private int roundRadius = 10;

    public ZQImageViewRoundOval(Context context) {
        super(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset drops the previous shape, so a size or type change does not add to the old
        // outline.
        clip.reset();
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        if (type == 0) {
            clip.addOval(bounds, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, roundRadius, roundRadius, Path.Direction.CW);
        }
        // The clip is set before super.onDraw so the image is cut to the shape, and restored after
        // so later drawing on this canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
