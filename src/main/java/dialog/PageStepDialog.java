package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;
import k.BaseDialog;

/**
 * Before going on to editor 2: btn_right saves the face first, btn_left goes on without saving.
 * Both close the dialog and are reported to listener.
 */
public class PageStepDialog extends BaseDialog implements View.OnClickListener {
    public View.OnClickListener listener = null;

    public PageStepDialog(Context context) {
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
        setContentView(R.layout.dialog_page_step);
        findViewById(R.id.btn_left).setOnClickListener(this);
        findViewById(R.id.btn_right).setOnClickListener(this);
    }
}
