/*
 * Unlike the other confirmation dialogs, it goes through the four-argument BaseDialog constructor
 * with a window theme chosen by the caller, and that path does not request FEATURE_NO_TITLE. A
 * click dismisses the dialog, then reaches clickListener.
 */
package dialog;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Asks whether to set the previewed face as the wallpaper. Yes (text_dramond_need_yes) and no
 * both close the dialog and are reported to clickListener.
 */
public class WallpaperDialog extends BaseDialog {

    public View.OnClickListener clickListener = null;

    public WallpaperDialog(Context context, int theme) {
        super(context, theme, R.layout.dialog_wallpaper,
                new int[]{R.id.text_dramond_need_yes, R.id.text_dramond_need_no});
    }

    @Override
    protected View.OnClickListener reportTo() {
        return clickListener;
    }
}
