package p;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;

import k.BaseDialog;

/**
 * Lottery help text. The close button dismisses it and reports the click to clickListener.
 */
public class ActionDialog extends BaseDialog implements View.OnClickListener {

    public View.OnClickListener clickListener = null;

    public ActionDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action);
        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        WindowHelper.setTransparentBackground(this.getWindow(), android.R.color.transparent);
    }
}
