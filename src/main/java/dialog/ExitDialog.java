package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * Asks whether to quit. Yes (text_dramond_need_yes) and no both close the dialog and are reported
 * to clickListener.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    public View.OnClickListener clickListener = null;

    public ExitDialog(Context context) {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.text_dramond_need_yes).setOnClickListener(this);
        findViewById(R.id.text_dramond_need_no).setOnClickListener(this);
    }
}
