/*
 * Composes a face picture on one fixed 480 by 640 bitmap from a background and stacked image
 * layers, each keyed by scene position, tab and time stamp. Callers add, replace, recolour and
 * delete layers through the public methods. Each change ends in Draw, which clears the canvas,
 * paints the background and then the layers in drawOrder, and hands the bitmap to the show view on
 * the main thread. onTouchEvent maps view touches onto the canvas, finds the topmost opaque pixel
 * with hitTest, and drags or later deletes every layer that shares its time. The scene rules are
 * static lists shared by every instance and by the subclass, so setting them affects all views.
 */
package cn.qz.pastel.syvinex.huawei.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.LayerInfo;
import util.BitmapLoader;

/**
 * Draws the face of editor 1: a background (scene 0) and layers of asset images, each at a scene
 * position. Layers are drawn in scene order (rules below may put some on top), centred on the
 * canvas and shifted by their drag offset, recoloured when a colour is set, onto one bitmap that
 * the show view displays.
 * <p>
 * On a single-image tab a scene holds one image, so a new image replaces the old one; on a
 * multi-image tab images stack. Every layer carries the time stamp of the item it came with;
 * dragging moves, and deleting removes, all layers of that time.
 * <p>
 * The scene rules come from the config through setInitSencePos.
 */
public class FaceChangView {
    /**
     * Canvas size in pixels; layer positions, hit tests and touch mapping all work in this space.
     */
    private static final int WANT_W = 480;
    private static final int WANT_H = 640;

    /** Scenes that keep their own colours: no recolour is applied to them (eye whites, pupils). */
    protected static List<Integer> sencePosYanBai = new ArrayList<>();
    /**
     * Like the eye-white list: scenes here keep their own colours in paintFor.
     */
    protected static List<Integer> sencePosYanZhu = new ArrayList<>();
    /** Scenes that take their own entry of a multi-colour swatch (colorTos) instead of its main colour. */
    protected static List<Integer> sencePosAndColoursImage = new ArrayList<>();
    /** Replacement groups: picking an item at the first scene removes the other scenes of the group. */
    protected static List<List<Integer>> listFairbChange = new ArrayList<>();
    /**
     * Read together with listFairbChange in getSence; in each group the first entry is the trigger
     * scene.
     */
    protected static List<List<Integer>> listBodyReplace = new ArrayList<>();
    /** Tabs whose layers are drawn above all others. */
    protected static List<Integer> listTabSenceOnLast = new ArrayList<>();
    /** Tabs where several images stack instead of replacing each other. */
    protected static List<Integer> listTabSenceMoreThanOne = new ArrayList<>();
    /** Scenes that a new pick on their tab leaves in place. */
    protected static List<Integer> listTabSenceSenceMoreThanOne = new ArrayList<>();
    /** Scenes drawn above all others. */
    protected static List<Integer> listTabSenceSenceOnLast = new ArrayList<>();
    /** Effect scenes: drawn on top and never grabbed by a touch. */
    protected static List<Integer> teXiao1SencePos = new ArrayList<>();
    /**
     * Scenes here are also drawn on top and skipped by hitTest, like teXiao1SencePos.
     */
    protected static List<Integer> teXiao2SencePos = new ArrayList<>();

    /** One image on the canvas. */
    protected static class SenceDraw {
        String name;
        Bitmap image;
        int sencePos;
        int tabPos;
        long time;
        /**
         * colorFrom is the art's base colour given to addSenceDraw; colorTo, colorTos, colorSences
         * and colorFile come from the last setColors that named this scene.
         */
        List<Integer> colorFrom;
        List<Integer> colorTo;
        List<List<Integer>> colorTos;
        List<Integer> colorSences;
        String colorFile;
        /**
         * Drag offset in canvas pixels, added to the centred position in left and top.
         */
        float moveX;
        float moveY;
    }

    protected final Context context;
    protected final int screenWidth;
    /**
     * The single output bitmap, redrawn by every Draw and returned by getBitmap, so callers hold a
     * live image that later draws overwrite.
     */
    protected final Bitmap bitmap;
    protected final Canvas canvas;
    protected final ArrayList<SenceDraw> draws = new ArrayList<>();
    protected ImageView showView;
    protected Bitmap background;
    /**
     * When false, a touch still records the click time but grabs nothing to drag or delete.
     */
    protected boolean moveView = true;
    /**
     * Tab index that isMoreImageTab treats as multi-image; -1 until setClothesTab is called.
     */
    protected int clothesTab = -1;
    /**
     * The layer grabbed by the last down while moving was on; null when nothing is held.
     */
    protected SenceDraw touched;
    /**
     * The tab given at the last down, reported by deleteClickSence when nothing is held.
     */
    protected int touchedTab;
    protected float lastX;
    protected float lastY;
    /**
     * Time of the last layer hit by a down, kept even when moveView is off or the next touch
     * misses.
     */
    protected long clickOnDrawListPosTime;

    public FaceChangView(Context context, int screenWidth) {
        this.context = context;
        this.screenWidth = screenWidth;
        // Fixed size whatever the screen; onTouchEvent and FaceChangViewAll scale between it and
        // the view.
        this.bitmap = Bitmap.createBitmap(WANT_W, WANT_H, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);
    }

    public static int getWantW() {
        return WANT_W;
    }

    public static int getWantH() {
        return WANT_H;
    }

    /**
     * A null list becomes empty, so later contains calls need no null checks; the given lists are
     * kept as they are, not copied.
     */
    public static void setInitSencePos(List<Integer> yanBai, List<Integer> yanZhu, List<Integer> andColoursImage,
                                       List<List<Integer>> fairbChange, List<Integer> tabSenceOnLast,
                                       List<Integer> tabSenceMoreThanOne) {
        sencePosYanBai = orEmpty(yanBai);
        sencePosYanZhu = orEmpty(yanZhu);
        sencePosAndColoursImage = orEmpty(andColoursImage);
        listFairbChange = orEmpty(fairbChange);
        listTabSenceOnLast = orEmpty(tabSenceOnLast);
        listTabSenceMoreThanOne = orEmpty(tabSenceMoreThanOne);
    }

    /**
     * Sets only the effect lists; the other overloads leave these untouched, so the three may be
     * called in any order.
     */
    public static void setInitSencePos(List<Integer> teXiao1, List<Integer> teXiao2) {
        teXiao1SencePos = orEmpty(teXiao1);
        teXiao2SencePos = orEmpty(teXiao2);
    }

    public static void setInitSencePos(List<List<Integer>> bodyReplace, List<Integer> tabSenceSenceOnLast,
                                       List<Integer> tabSenceSenceMoreThanOne) {
        listBodyReplace = orEmpty(bodyReplace);
        listTabSenceSenceOnLast = orEmpty(tabSenceSenceOnLast);
        listTabSenceSenceMoreThanOne = orEmpty(tabSenceSenceMoreThanOne);
    }

    protected static <T> List<T> orEmpty(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    public void setMoveView(Boolean moveView) {
        this.moveView = moveView;
    }

    public void setShowView(ImageView showView) {
        this.showView = showView;
        // Draws at once, so the new view shows the current canvas without waiting for the next
        // change.
        Draw();
    }

    public void setClothesTab(int clothesTab) {
        this.clothesTab = clothesTab;
    }

    /** Clothes stack like the multi-image tabs of the config. */
    public boolean isMoreImageTab(int tabPos) {
        // addSenceDraw uses this check to choose between replacing and stacking.
        return tabPos == clothesTab || listTabSenceMoreThanOne.contains(tabPos);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public long getClickOnDrawListPosTime() {
        return clickOnDrawListPosTime;
    }

    /**
     * Dropping the grab as well means a later deleteClickSence removes nothing.
     */
    public void clear() {
        draws.clear();
        background = null;
        touched = null;
        Draw();
    }

    /** Scene 0: a full-canvas background from the assets or from a file path. */
    public void setBackground(String name) {
        // Replaces the old background; if the loader returns null, Draw shows only white behind
        // the layers.
        background = BitmapLoader.loadAsset(context, name);
        Draw();
    }

    public void addSenceDraw(String name, List<Integer> colors, int sencePos, int tabPos, long time) {
        SenceDraw draw = null;
        // On a single-image tab the first layer already at this scene, from any tab, is reused; on
        // a multi-image tab a new layer is always added.
        if (!isMoreImageTab(tabPos)) {
            for (SenceDraw d : draws) {
                if (d.sencePos == sencePos) {
                    draw = d;
                    break;
                }
            }
        }
        if (draw == null) {
            draw = new SenceDraw();
            draws.add(draw);
        }
        // A replaced scene keeps its recolour but starts again from the middle of the canvas.
        draw.name = name;
        draw.image = BitmapLoader.loadAsset(context, name);
        draw.colorFrom = colors;
        draw.sencePos = sencePos;
        draw.tabPos = tabPos;
        // The new time stamp joins this layer to the new item for dragging and deleting.
        draw.time = time;
        draw.moveX = 0;
        draw.moveY = 0;
        Draw();
    }

    /**
     * The scenes a new pick at `tips` on `tabPos` at `time` replaces: the other layers of the tab
     * (older items), and the scenes of any replacement group that starts with `tips`.
     */
    public ArrayList<Integer> getSence(int tips, int tabPos, long time) {
        ArrayList<Integer> sences = new ArrayList<>();
        for (SenceDraw d : draws) {
            // Layers of the same item (same time) stay, and so do scenes in
            // listTabSenceSenceMoreThanOne; a scene appears once per layer, so a stacking tab can
            // list it twice.
            if (d.tabPos == tabPos && d.time != time && !listTabSenceSenceMoreThanOne.contains(d.sencePos)) {
                sences.add(d.sencePos);
            }
        }
        // Both kinds of group are checked alike; e.g. with group [5, 7, 8] and tips 5, scenes 7
        // and 8 are added if a layer of another time is there, each only once.
        List<List<Integer>> groups = new ArrayList<>(listBodyReplace);
        groups.addAll(listFairbChange);
        for (List<Integer> group : groups) {
            // The Integer entry is unboxed against the int tips, so values, not objects, are
            // compared.
            if (group.size() > 1 && group.get(0) == tips) {
                for (SenceDraw d : draws) {
                    if (group.subList(1, group.size()).contains(d.sencePos) && d.time != time
                            && !sences.contains(d.sencePos)) {
                        sences.add(d.sencePos);
                    }
                }
            }
        }
        return sences;
    }

    /** Every scene the tab has on the canvas, once per image. */
    public ArrayList<Integer> getSence(int tips, int tabPos) {
        ArrayList<Integer> sences = new ArrayList<>();
        for (SenceDraw d : draws) {
            if (d.tabPos == tabPos) {
                sences.add(d.sencePos);
            }
        }
        return sences;
    }

    /** Removes one image at the scene, the oldest of the tab if it has one there. */
    public void deleteSence(int sencePos, int tabPos) {
        if (sencePos == 0) {
            background = null;
        }
        SenceDraw found = null;
        for (SenceDraw d : draws) {
            // The first layer at the scene wins unless a later one belongs to tabPos while the
            // current pick does not; among the tab's own layers the earliest added is kept.
            if (d.sencePos == sencePos && (found == null || (d.tabPos == tabPos && found.tabPos != tabPos))) {
                found = d;
            }
        }
        // With no layer at the scene, found is null and nothing is removed, so only scene 0 still
        // changes the canvas by losing its background.
        draws.remove(found);
        Draw();
    }

    public boolean containsSences(List<Integer> sences) {
        if (sences == null) {
            return false;
        }
        for (SenceDraw d : draws) {
            if (sences.contains(d.sencePos)) {
                return true;
            }
        }
        return false;
    }

    /** Recolours every image at the given scenes; null colours take the recolour off. */
    public void setColors(List<Integer> color, List<List<Integer>> colors, String colorFile, List<Integer> sences,
                          int skinMiniPos, int tabPos, long time) {
        for (SenceDraw d : draws) {
            // Each layer keeps the whole scene list, so paintFor can pick its colorTos entry by
            // the place of its scene in that list.
            if (sences.contains(d.sencePos)) {
                d.colorTo = color;
                d.colorTos = colors;
                d.colorSences = sences;
                d.colorFile = colorFile;
            }
        }
        Draw();
    }

    /** Copies each image's drag offset into the matching layer. */
    public void getMoveInfo(ArrayList<LayerInfo> layers) {
        // Layers with no matching image keep their offsets.
        for (LayerInfo layer : layers) {
            SenceDraw d = findDraw(layer);
            if (d != null) {
                layer.moveX = d.moveX;
                layer.moveY = d.moveY;
            }
        }
    }

    /** Gives each image the drag offset of its layer. */
    public void setMoveInfo(ArrayList<LayerInfo> layers) {
        for (LayerInfo layer : layers) {
            SenceDraw d = findDraw(layer);
            if (d != null) {
                d.moveX = layer.moveX;
                d.moveY = layer.moveY;
            }
        }
        Draw();
    }

    protected SenceDraw findDraw(LayerInfo layer) {
        for (SenceDraw d : draws) {
            // A layer matches on scene, time and file name together; two null names count as
            // equal.
            if (d.sencePos == layer.sencePos && d.time == layer.time
                    && (d.name == null ? layer.Filename == null : d.name.equals(layer.Filename))) {
                return d;
            }
        }
        return null;
    }

    /**
     * Down grabs the topmost image under the finger (its time becomes the click time); with moving
     * on, move drags every image of that time and the result says a part is held.
     */
    public boolean onTouchEvent(MotionEvent event, int tips, int tabPos) {
        // Maps view pixels to canvas pixels, using the screen width while the view has no size
        // yet; a 1080-wide view gives 480/1080, so a touch at 540 lands on canvas x 240. The y
        // scale uses the view height when known and otherwise reuses the x scale.
        float scale = (float) WANT_W / (showView != null && showView.getWidth() > 0 ? showView.getWidth() : screenWidth);
        float x = event.getX() * scale;
        float y = event.getY() * (showView != null && showView.getHeight() > 0 ? (float) WANT_H / showView.getHeight() : scale);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down drops the last grab, so a miss leaves nothing held for move or delete.
                touched = null;
                touchedTab = tabPos;
                SenceDraw hit = hitTest(x, y);
                if (hit != null) {
                    clickOnDrawListPosTime = hit.time;
                    if (moveView) {
                        touched = hit;
                    }
                }
                lastX = x;
                lastY = y;
                // True only while a layer is held, which tells the caller whether the touch was
                // taken.
                return touched != null;
            case MotionEvent.ACTION_MOVE:
                if (touched == null) {
                    return false;
                }
                // Every layer with the held one's time moves by the same step, so the parts of one
                // item stay together; a 10-pixel step adds 10 to each one's moveX.
                for (SenceDraw d : draws) {
                    if (d.time == touched.time) {
                        d.moveX += x - lastX;
                        d.moveY += y - lastY;
                    }
                }
                lastX = x;
                lastY = y;
                Draw();
                return true;
            // Up and cancel keep the grab, so deleteClickSence can still remove the item after the
            // finger lifts.
            default:
                return touched != null;
        }
    }

    /** Removes the item last grabbed (all images of its time) and tells which it was. */
    public FaceDateView deleteClickSence() {
        if (touched == null) {
            // -1 marks that nothing was held; the tab of the last down is still reported.
            return new FaceDateView(-1L, touchedTab);
        }
        long time = touched.time;
        FaceDateView removed = new FaceDateView(time, touched.tabPos);
        // Layers are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        ArrayList<SenceDraw> select = new ArrayList<>();
        for (SenceDraw d : draws) {
            if (d.time == time) {
                select.add(d);
            }
        }
        draws.removeAll(select);
        touched = null;
        Draw();
        return removed;
    }

    protected SenceDraw hitTest(float x, float y) {
        List<SenceDraw> ordered = drawOrder();
        // Walks from the top of the draw order downwards, so the layer that shows on top wins.
        for (int i = ordered.size() - 1; i >= 0; i--) {
            SenceDraw d = ordered.get(i);
            if (d.image == null || teXiao1SencePos.contains(d.sencePos) || teXiao2SencePos.contains(d.sencePos)) {
                continue;
            }
            int px = (int) (x - left(d));
            int py = (int) (y - top(d));
            // Only a pixel with some alpha counts, so taps on transparent parts reach the layer
            // below; bounds come first because getPixel throws outside the bitmap.
            if (px >= 0 && py >= 0 && px < d.image.getWidth() && py < d.image.getHeight()
                    && Color.alpha(d.image.getPixel(px, py)) > 0) {
                return d;
            }
        }
        return null;
    }

    protected float left(SenceDraw d) {
        // Centres the image on the canvas, then adds its drag; a 200-wide image with moveX 15
        // starts at (480 - 200) / 2 + 15 = 155.
        return (WANT_W - d.image.getWidth()) / 2f + d.moveX;
    }

    protected float top(SenceDraw d) {
        return (WANT_H - d.image.getHeight()) / 2f + d.moveY;
    }

    protected boolean onLast(SenceDraw d) {
        // A layer goes on top if its tab or its scene is listed, or if it is an effect scene.
        return listTabSenceOnLast.contains(d.tabPos) || listTabSenceSenceOnLast.contains(d.sencePos)
                || teXiao1SencePos.contains(d.sencePos) || teXiao2SencePos.contains(d.sencePos);
    }

    /** Scene order, with the on-top rules last; images of one scene keep the order they came in. */
    protected List<SenceDraw> drawOrder() {
        ArrayList<SenceDraw> ordered = new ArrayList<>(draws);
        Collections.sort(ordered, new Comparator<SenceDraw>() {
            @Override
            public int compare(SenceDraw a, SenceDraw b) {
                boolean lastA = onLast(a);
                boolean lastB = onLast(b);
                if (lastA != lastB) {
                    return lastA ? 1 : -1;
                }
                // Example: layers at scenes 4 and 2 and an on-top scene 1 come out as 2, 4, 1.
                return Integer.compare(a.sencePos, b.sencePos);
            }
        });
        return ordered;
    }

    /** The colour filter for an image: none without a recolour, or for scenes that keep their colours. */
    protected Paint paintFor(SenceDraw d) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        List<Integer> to = d.colorTo;
        // For example, scenes [3, 6] with colorTos [A, B] give scene 6 the colour B.
        if (d.colorTos != null && d.colorSences != null && sencePosAndColoursImage.contains(d.sencePos)) {
            int index = d.colorSences.indexOf(d.sencePos);
            if (index >= 0 && index < d.colorTos.size()) {
                to = d.colorTos.get(index);
            }
        }
        // A colour needs three channels; shorter or missing colours, and the eye scenes, draw the
        // art unchanged.
        if (to == null || to.size() < 3 || sencePosYanBai.contains(d.sencePos) || sencePosYanZhu.contains(d.sencePos)) {
            return paint;
        }
        List<Integer> from = d.colorFrom;
        // Every base channel must be above zero to divide by it; otherwise the visible shape is
        // painted flat in the new colour.
        if (from != null && from.size() >= 3 && from.get(0) > 0 && from.get(1) > 0 && from.get(2) > 0) {
            // Scales each channel so the art's own colour (colorFrom) becomes the new one and its
            // shading stays.
            ColorMatrix matrix = new ColorMatrix();
            // Example: base (200, 100, 50) to new (100, 100, 100) scales by 0.5, 1 and 2, so the
            // base pixel becomes (100, 100, 100) and a shaded (100, 50, 25) becomes (50, 50, 50).
            matrix.setScale(to.get(0) / (float) from.get(0), to.get(1) / (float) from.get(1),
                    to.get(2) / (float) from.get(2), 1f);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            // SRC_ATOP keeps the image's alpha, so only its visible pixels take the flat colour.
            paint.setColorFilter(new PorterDuffColorFilter(Color.rgb(to.get(0), to.get(1), to.get(2)), PorterDuff.Mode.SRC_ATOP));
        }
        return paint;
    }

    /** Redraws the whole canvas and shows it. */
    public void Draw() {
        // White first, because the bitmap is reused and old layers must not show through.
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            // A null source rect with this target stretches the whole background over the canvas,
            // whatever its size.
            canvas.drawBitmap(background, null, new Rect(0, 0, WANT_W, WANT_H), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        for (SenceDraw d : drawOrder()) {
            if (d.image != null) {
                canvas.drawBitmap(d.image, left(d), top(d), paintFor(d));
            }
        }
        final ImageView view = showView;
        if (view != null) {
            // Views may only be changed on the main thread, so calls from other threads post the
            // update to the view.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // invalidate asks for a redraw, because the bitmap object set here is the same
                // each time.
                view.setImageBitmap(bitmap);
                view.invalidate();
            } else {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(bitmap);
                        view.invalidate();
                    }
                });
            }
        }
    }
}
