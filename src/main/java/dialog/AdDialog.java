package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.qz.pastel.syvinex.huawei.R;

/**
 * Warns about repeated ad clicks. "Don't remind me" (bt_dont_remind) and close both close the
 * dialog and are reported to the click listener.
 */
public class AdDialog extends Dialog implements View.OnClickListener {

    private View.OnClickListener clickListener = null;

    public AdDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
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
        setContentView(R.layout.dialog_ad);
        findViewById(R.id.bt_dont_remind).setOnClickListener(this);
        findViewById(R.id.bt_ad_close).setOnClickListener(this);
    }
}
