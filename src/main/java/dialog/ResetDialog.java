/*
 * A confirmation dialog using BaseDialog's dismiss-then-report handling for both buttons; onCreate
 * only swaps in the optional question image.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Asks before the face is reset. messageRes is the image shown as the question. Confirm
 * (btn_right) and cancel (btn_left) both close the dialog and are reported to listener.
 */
public class ResetDialog extends BaseDialog {
    public int messageRes = 0;
    public View.OnClickListener listener = null;

    public ResetDialog(Context context) {
        super(context, R.layout.dialog_reset, R.id.btn_left, R.id.btn_right);
    }

    @Override
    protected View.OnClickListener reportTo() {
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageRes is read once when the dialog is created, so it must be set before show. A
        // value of 0 keeps the layout's own image.
        if (messageRes != 0)
            ((ImageView) findViewById(R.id.iv_reset_message)).setImageResource(messageRes);
    }
}
