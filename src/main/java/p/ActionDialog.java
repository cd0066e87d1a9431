/*
 * Inherits BaseDialog's close-then-report handling for its one close button. After the layout is
 * set, it clears the window background so that only the layout's own drawing shows.
 */
package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

/**
 * Lottery help text. The close button dismisses it and reports the click to clickListener.
 */
public class ActionDialog extends BaseDialog {

    /**
     * While null, a close click only dismisses the dialog.
     */
    public View.OnClickListener clickListener = null;

    public ActionDialog(Context context) {
        super(context, R.layout.dialog_action, R.id.iv_dialog_close);
    }

    @Override
    protected View.OnClickListener reportTo() {
        return clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
