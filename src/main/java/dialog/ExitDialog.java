/*
 * Wires the exit layout's yes and no views to BaseDialog, which dismisses first and then passes
 * the clicked view to clickListener, so the handler tells the two apart by view id.
 */
package dialog;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Asks whether to quit. Yes (text_dramond_need_yes) and no both close the dialog and are reported
 * to clickListener.
 */
public class ExitDialog extends BaseDialog {

    public View.OnClickListener clickListener = null;

    public ExitDialog(Context context) {
        super(context, R.layout.dialog_exit, R.id.text_dramond_need_yes, R.id.text_dramond_need_no);
    }

    @Override
    protected View.OnClickListener reportTo() {
        return clickListener;
    }
}
