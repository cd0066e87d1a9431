package cn.qz.pastel.syvinex.huawei.ui.view.faceview;

import android.content.Context;

import java.util.List;

/** The face view of editor 2: the same drawing as FaceChangView, configured in one call. */
public class FaceChangViewAll extends FaceChangView {

    public FaceChangViewAll(Context context, int screenWidth) {
        super(context, screenWidth);
    }

    public static void setInitSencePos(List<Integer> yanBai, List<Integer> yanZhu, List<Integer> andColoursImage,
                                       List<List<Integer>> fairbChange, List<Integer> tabSenceOnLast,
                                       List<Integer> tabSenceMoreThanOne, List<Integer> tabSenceSenceMoreThanOne) {
        FaceChangView.setInitSencePos(yanBai, yanZhu, andColoursImage, fairbChange, tabSenceOnLast, tabSenceMoreThanOne);
        listTabSenceSenceMoreThanOne = orEmpty(tabSenceSenceMoreThanOne);
    }
}
