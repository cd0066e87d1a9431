package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Asks before the face is reset. messageRes is the image shown as the question. Confirm
 * (btn_right) and cancel (btn_left) both close the dialog and are reported to listener.
 */
public class ResetDialog extends BaseDialog implements View.OnClickListener {
    public int messageRes = 0;
    public View.OnClickListener listener = null;

    public ResetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reset);
        if (messageRes != 0)
            ((ImageView) findViewById(R.id.iv_reset_message)).setImageResource(messageRes);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }
}
