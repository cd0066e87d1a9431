/*
 * Draws a rounded horizontal bar: a dark grey track over the whole view, then an amber fill whose
 * width is the stored percentage of the view's width. setProgress clamps the value and asks for a
 * redraw.
 */
package cn.qz.pastel.syvinex.huawei.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar for the lottery screen, progress 0-100 (values outside are clamped).
 */
public class ProgressImgView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress = 0;

    public ProgressImgView(Context context) {
        super(context);
    }

    public ProgressImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // For example 150 becomes 100 and -5 becomes 0, so onDraw never makes the fill wider than
        // the track or negative.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A corner radius of half the height gives fully round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Reuses the track rect and moves only its right edge; with width 400 and progress 25 the
        // fill ends at 100 pixels.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(Color.rgb(255, 193, 7));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
