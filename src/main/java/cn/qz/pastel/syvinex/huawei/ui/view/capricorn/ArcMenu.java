/*
 * Lays out a hub button with a fan of item buttons around it. onFinishInflate takes the first
 * inflated child as the hub. initArcMenu adds the items hidden and wires the clicks, and
 * setExpanded shows or hides all items together and turns the hub. onMeasure gives the items the
 * hub's size, and onLayout puts the hub at the area's centre plus its offset and spaces the items
 * evenly along the arc from fromDegrees to toDegrees. The area size, angles and offset change only
 * through setters that ask for a new layout.
 */
package cn.qz.pastel.syvinex.huawei.ui.view.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An expanding menu. The first child (declared in the layout) is the hub button; once initArcMenu
 * has made the item buttons, tapping the hub opens or closes their fan. Tapping an item hands it
 * to the item listener and closes the fan.
 */
public class ArcMenu extends ViewGroup {

    /**
     * Told after each hub tap, once the fan has already been toggled.
     */
    public interface onArcLayoutClick {
        void onClick();
    }

    /**
     * Zero until setMove is called; onMeasure then falls back to the size the parent offers.
     */
    private int areaWidth;
    private int areaHeight;
    private int fromDegrees = 270;
    private int toDegrees = 360;
    private int radiusPercent = 38;
    private int gravityDegree;
    private int hubX;
    private int hubY;
    /**
     * Starts closed, matching the items, which are added invisible.
     */
    private boolean expanded;
    private View hub;
    private onArcLayoutClick onClick;

    public ArcMenu(Context context) {
        super(context);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs once after inflation, so children that initArcMenu adds later are never taken
        // as the hub.
        if (getChildCount() > 0) {
            hub = getChildAt(0);
        }
    }

    /**
     * The size of the area the menu works in; the fan radius is a share of its smaller side.
     */
    public void setMove(int width, int height) {
        areaWidth = width;
        areaHeight = height;
        requestLayout();
    }

    /**
     * Adds one item button per image, with the given view ids. A tap on an item closes the fan and
     * passes the item to listener. From here on the hub opens and closes the fan (replacing any
     * click listener the hub had) and reports each tap to the setOnClick listener.
     */
    public void initArcMenu(int[] images, int[] ids, final OnClickListener listener) {
        if (hub != null) {
            hub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setExpanded(!expanded);
                    if (onClick != null) {
                        onClick.onClick();
                    }
                }
            });
        }
        for (int i = 0; i < images.length; i++) {
            ImageView item = new ImageView(getContext());
            item.setImageResource(images[i]);
            item.setId(ids[i]);
            // Items start hidden, so the fan shows only after a hub tap; INVISIBLE still keeps
            // them in layout.
            item.setVisibility(View.INVISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fan closes before the listener runs, so the listener sees the menu
                    // already shut.
                    setExpanded(false);
                    listener.onClick(v);
                }
            });
            addView(item);
        }
    }

    /**
     * Angles are measured from the hub, with 0 pointing left and growing clockwise, so 270..360
     * fans from straight down round to straight left. radiusPercent is the fan radius as a
     * percentage of the smaller side of the area from setMove.
     */
    public void setDegrees(int fromDegrees, int toDegrees, int radiusPercent) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.radiusPercent = radiusPercent;
        requestLayout();
    }

    /**
     * The hub turns by this many degrees while the fan is open.
     */
    public void setGravityDegree(int degree) {
        gravityDegree = degree;
    }

    /**
     * Places the hub of menu at (x, y) pixels from the centre of the menu's area (y grows
     * downwards).
     */
    public void initArcMenuLocal(ArcMenu menu, int x, int y) {
        // Changes the fields of menu, not of this, so one menu can place another.
        menu.hubX = x;
        menu.hubY = y;
        menu.requestLayout();
    }

    public void setOnClick(onArcLayoutClick onClick) {
        this.onClick = onClick;
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Index 0 is skipped because it holds the hub when one was inflated.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        }
        if (hub != null) {
            hub.setRotation(expanded ? gravityDegree : 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = areaWidth > 0 ? areaWidth : MeasureSpec.getSize(widthMeasureSpec);
        int height = areaHeight > 0 ? areaHeight : MeasureSpec.getSize(heightMeasureSpec);
        // resolveSize keeps the parent's limits; for example setMove(400, 300) under an AT_MOST
        // width of 360 gives a width of 360.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        // The hub is measured first at its wanted size, because the items below copy its measured
        // size.
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (hub != null) {
            measureChild(hub, childSpec, childSpec);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == hub) {
                continue;
            }
            // Items take the hub's size so all buttons match.
            if (hub != null && hub.getMeasuredWidth() > 0) {
                child.measure(MeasureSpec.makeMeasureSpec(hub.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(hub.getMeasuredHeight(), MeasureSpec.EXACTLY));
            } else {
                measureChild(child, childSpec, childSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The hub centre starts at the middle of the area plus the offset from initArcMenuLocal.
        int centerX = (r - l) / 2 + hubX;
        int centerY = (b - t) / 2 + hubY;
        if (hub != null) {
            // The hub stays wholly inside the menu's area.
            centerX = Math.max(hub.getMeasuredWidth() / 2, Math.min(r - l - hub.getMeasuredWidth() / 2, centerX));
            // As for x: a 100-pixel-tall hub in a 300-pixel-high area with a y offset of 200 gives
            // 350, which is pulled back to 250.
            centerY = Math.max(hub.getMeasuredHeight() / 2, Math.min(b - t - hub.getMeasuredHeight() / 2, centerY));
        }
        int itemCount = getChildCount() - (hub != null ? 1 : 0);
        // Example: a 400 by 300 area with radiusPercent 38 gives a radius of 300 * 38 / 100 = 114
        // pixels.
        int radius = Math.min(r - l, b - t) * radiusPercent / 100;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = centerX;
            int y = centerY;
            if (child != hub) {
                // With three items over 270..360 the angles are 270, 315 and 360; a single item
                // sits at fromDegrees, which also avoids a division by zero.
                double degrees = itemCount > 1
                        ? fromDegrees + (toDegrees - fromDegrees) * index / (double) (itemCount - 1)
                        : fromDegrees;
                double radians = Math.toRadians(degrees);
                // At 270 degrees cos is 0 and sin is -1, so the item sits radius pixels straight
                // below the hub; at 360 it sits radius pixels to the left.
                x -= (int) Math.round(radius * Math.cos(radians));
                y -= (int) Math.round(radius * Math.sin(radians));
                index++;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Every child, hub included, is centred on its point rather than placed by its corner.
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }
}
