/*
 * Replaces BaseDialog's onClick: it dismisses first, then on agree stores the flag before calling
 * listener.agree, so the listener already sees it stored. Any other click calls cancel and stores
 * nothing.
 */
package protocol;

import android.content.Context;
import android.view.View;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;
import util.PrefsStore;

/**
 * The user agreement and privacy policy. Agreeing stores protocol20210726 = 1, which the splash,
 * the menu and the app start read; both buttons close the dialog and are reported to listener.
 */
public class ProtocolDialog extends BaseDialog {
    public interface OnResultListener {
        void agree();

        void cancel();
    }

    public OnResultListener listener = null;

    public ProtocolDialog(Context context) {
        super(context, R.layout.dialog_protocol, R.id.protocol_agree, R.id.protocol_cancel);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.protocol_agree) {
            // Only the value 1 is ever written, and cancelling never clears an earlier agreement.
            PrefsStore.putInt(getContext(), "protocol20210726", 1);
            if (listener != null)
                listener.agree();
        } else if (listener != null) {
            listener.cancel();
        }
    }
}
