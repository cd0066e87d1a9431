/*
 * Forwards each scroll step's horizontal distance to scrollBy and ignores the vertical one.
 * distanceX is the previous position minus the current one, so a leftward drag gives a positive
 * value and reveals content further right; returning true consumes the event.
 */
package gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Scrolls a horizontal strip by the finger's horizontal movement. */
public class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final HorizontalScrollView scrollView;

    public ScrollGestureListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollView.scrollBy((int) distanceX, 0);
        return true;
    }
}
