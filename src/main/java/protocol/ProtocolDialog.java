package protocol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;

import util.PrefsStore;

/**
 * The user agreement and privacy policy. Agreeing stores protocol20210726 = 1, which the splash,
 * the menu and the app start read; both buttons close the dialog and are reported to listener.
 */
public class ProtocolDialog extends Dialog implements View.OnClickListener {
    public interface OnResultListener {
        void agree();

        void cancel();
    }

    public OnResultListener listener = null;

    public ProtocolDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.protocol_agree) {
            PrefsStore.putInt(getContext(), "protocol20210726", 1);
            if (listener != null)
                listener.agree();
        } else if (listener != null) {
            listener.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_protocol);
        findViewById(R.id.protocol_agree).setOnClickListener(this);
        findViewById(R.id.protocol_cancel).setOnClickListener(this);
    }
}
