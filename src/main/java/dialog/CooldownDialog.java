/*
 * Overrides BaseDialog.onClick so that neither button closes the dialog by itself. Both clicks go
 * only to listener, and with no listener set the dialog stays open.
 */
package dialog;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * The gift: btn_left asks for a reward ad, btn_right takes the coins at once. Clicks go to
 * listener, which closes the dialog when it acts.
 */
public class CooldownDialog extends BaseDialog {
    public View.OnClickListener listener = null;

    public CooldownDialog(Context context) {
        super(context, R.layout.dialog_cooldown, R.id.btn_left, R.id.btn_right);
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }
}
