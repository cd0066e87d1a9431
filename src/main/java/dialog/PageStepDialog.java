/*
 * Both buttons use BaseDialog's handling: the dialog is dismissed before listener runs, so the
 * listener must branch on the view id to choose between saving and skipping.
 */
package dialog;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Before going on to editor 2: btn_right saves the face first, btn_left goes on without saving.
 * Both close the dialog and are reported to listener.
 */
public class PageStepDialog extends BaseDialog {
    public View.OnClickListener listener = null;

    public PageStepDialog(Context context) {
        super(context, R.layout.dialog_page_step, R.id.btn_left, R.id.btn_right);
    }

    @Override
    protected View.OnClickListener reportTo() {
        return listener;
    }
}
