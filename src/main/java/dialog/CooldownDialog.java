package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * The gift: btn_left asks for a reward ad, btn_right takes the coins at once. Clicks go to
 * listener, which closes the dialog when it acts.
 */
public class CooldownDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener listener = null;

    public CooldownDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cooldown);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }
}
