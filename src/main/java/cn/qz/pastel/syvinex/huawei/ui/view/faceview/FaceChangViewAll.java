/*
 * Reuses all of FaceChangView's drawing and touch handling. It adds a scale matrix that keeps the
 * 480 by 640 canvas stretched over the show view at every layout, and a setInitSencePos that sets
 * the scene rules and the kept-scene list in one call.
 */
package cn.qz.pastel.syvinex.huawei.ui.view.faceview;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/** The face view of editor 2: the same drawing as FaceChangView, configured in one call. */
public class FaceChangViewAll extends FaceChangView {

    public FaceChangViewAll(Context context, int screenWidth) {
        super(context, screenWidth);
    }

    /**
     * Editor 2 shows the canvas with a MATRIX scale type; the face is stretched over the view, as
     * on editor 1, so that it sits where onTouchEvent maps touches.
     */
    @Override
    public void setShowView(final ImageView showView) {
        super.setShowView(showView);
        // The listener runs on every layout, so the matrix follows size changes; a 960 by 1280
        // view scales the canvas by 2 on both axes.
        showView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                Matrix matrix = new Matrix();
                matrix.setScale((r - l) / (float) getWantW(), (b - t) / (float) getWantH());
                showView.setImageMatrix(matrix);
            }
        });
    }

    public static void setInitSencePos(List<Integer> yanBai, List<Integer> yanZhu, List<Integer> andColoursImage,
                                       List<List<Integer>> fairbChange, List<Integer> tabSenceOnLast,
                                       List<Integer> tabSenceMoreThanOne, List<Integer> tabSenceSenceMoreThanOne) {
        FaceChangView.setInitSencePos(yanBai, yanZhu, andColoursImage, fairbChange, tabSenceOnLast, tabSenceMoreThanOne);
        // The six-list call leaves listBodyReplace and listTabSenceSenceOnLast as they were; only
        // this extra list is set here.
        listTabSenceSenceMoreThanOne = orEmpty(tabSenceSenceMoreThanOne);
    }
}
